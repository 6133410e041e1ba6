// Stand-in for the research report storage (the object store that ResearchReportActivity reads its report from): a server on this machine's loopback that serves the stored reports.
package mtopsdk.mtop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * GET on a path answers the stored object of that path, the file under reports/ beside this class,
 * as text/html; a path that holds none gets 404. {@link #start} points the setting
 * lite.researchReportUrl at the stored report.
 */
public final class ReportStore {
    public static final String REPORT_PATH = "/test/report.text";

    private static HttpServer server;

    private ReportStore() {
    }

    /** Starts the server once on a free loopback port and sets lite.researchReportUrl; returns that URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ReportStore::serve);
            server.start();
        }
        String url = "http://localhost:" + server.getAddress().getPort() + REPORT_PATH;
        System.setProperty("lite.researchReportUrl", url);
        return url;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = ReportStore.class.getResourceAsStream("reports" + exchange.getRequestURI().getPath())) {
            body = in == null ? null : in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
