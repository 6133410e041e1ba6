// Stand-in for the app's image upload servers (the input box's multipart upload, the album bridges' HTTPS photo upload): servers on this machine's loopback that keep the bytes.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * POST {@link #PATH} takes multipart/form-data with userId, sessionKey and files (one image); it keeps
 * the bytes under a new uuid and answers {success, data: {images: [{imgId, uuid, name, type,
 * signedUrl, expireAt}]}}. GET on a signedUrl gives the bytes back as image/jpeg. A body without files, or without a
 * sessionKey, gets success false with errMsg. {@link #start} points the setting lite.imageUploadUrl at it.
 * POST {@link #PHOTO_PATH} on the HTTPS server ({@link #startPhotoUpload}) takes the album bridges' form
 * (memberId, sceneId, imageBytes) and answers {success, imageUrl}, or success false with errMsg.
 */
public final class ImageUploadServer {
    public static final String PATH = "/openclaw/image/upload";
    private static final String IMAGES = "/openclaw/image/";
    private static final long LIFETIME_MS = 3_600_000L;

    public static final String PHOTO_PATH = "/photo/upload";
    private static final char[] TLS_PASSWORD = "uploadtls".toCharArray();

    private static HttpServer server;
    private static HttpsServer photoServer;
    private static final Map<String, byte[]> STORED = new ConcurrentHashMap<>();

    private ImageUploadServer() {
    }

    /** Starts the server once on a free loopback port and sets lite.imageUploadUrl; returns that URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(PATH, ImageUploadServer::upload);
            server.createContext(IMAGES, ImageUploadServer::download);
            server.start();
        }
        String url = base() + PATH;
        System.setProperty("lite.imageUploadUrl", url);
        return url;
    }

    /**
     * Starts the HTTPS photo upload once on a free loopback port, with upload-tls.p12's certificate for
     * localhost, which this process's HTTPS connections then trust, and sets lite.photoUploadHost; returns its URL.
     */
    public static synchronized String startPhotoUpload() throws Exception {
        if (photoServer == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = ImageUploadServer.class.getResourceAsStream("upload-tls.p12")) {
                keys.load(in, TLS_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, TLS_PASSWORD);
            SSLContext serverTls = SSLContext.getInstance("TLS", "SunJSSE");
            serverTls.init(keyManagers.getKeyManagers(), null, null);
            photoServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            photoServer.setHttpsConfigurator(new HttpsConfigurator(serverTls));
            photoServer.createContext(PHOTO_PATH, ImageUploadServer::photo);
            photoServer.createContext(IMAGES, ImageUploadServer::download);
            photoServer.start();
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
            clientTls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        }
        String url = photoBase() + PHOTO_PATH;
        System.setProperty("lite.photoUploadHost", url);
        return url;
    }

    private static String photoBase() {
        return "https://localhost:" + photoServer.getAddress().getPort();
    }

    /** The images kept so far, by uuid. */
    public static Map<String, byte[]> stored() {
        return new HashMap<>(STORED);
    }

    private static String base() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = form(exchange);
        JSONObject answer = new JSONObject();
        if (parts.get("files") == null || parts.get("files").length == 0 || parts.get("sessionKey") == null) {
            answer.fluentPut("success", false).fluentPut("code", "PARAM_ERROR").fluentPut("errMsg", "files and sessionKey are required");
        } else {
            String uuid = UUID.randomUUID().toString();
            STORED.put(uuid, parts.get("files"));
            JSONObject image = new JSONObject().fluentPut("imgId", String.valueOf(STORED.size())).fluentPut("uuid", uuid)
                    .fluentPut("name", "image.jpg").fluentPut("type", "image/jpeg")
                    .fluentPut("signedUrl", base() + IMAGES + uuid).fluentPut("expireAt", System.currentTimeMillis() + LIFETIME_MS);
            answer.fluentPut("success", true).fluentPut("data", new JSONObject().fluentPut("images", new JSONArray().fluentAdd(image)));
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void photo(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = form(exchange);
        JSONObject answer = new JSONObject();
        if (parts.get("imageBytes") == null || parts.get("imageBytes").length == 0 || parts.get("memberId") == null) {
            answer.fluentPut("success", false).fluentPut("errMsg", "memberId and imageBytes are required");
        } else {
            String uuid = UUID.randomUUID().toString();
            STORED.put(uuid, parts.get("imageBytes"));
            answer.fluentPut("success", true).fluentPut("imageUrl", photoBase() + IMAGES + uuid);
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws IOException {
        byte[] bytes = STORED.get(exchange.getRequestURI().getPath().substring(IMAGES.length()));
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a POSTed multipart form, by name; none for another request. */
    private static Map<String, byte[]> form(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        return at < 0 || !"POST".equals(exchange.getRequestMethod()) ? new HashMap<>()
                : parts(exchange.getRequestBody().readAllBytes(), type.substring(at + "boundary=".length()));
    }

    /** The form's parts by name: each part's bytes between its blank line and the CRLF before the next delimiter. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String header = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            int name = header.indexOf("name=\"");
            if (name >= 0) {
                parts.put(header.substring(name + 6, header.indexOf('"', name + 6)), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
