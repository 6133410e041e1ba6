package com.alibaba.lite.research.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.nav.Navn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.toastText;

/** The research report screen: the router opens it for researchreport.lite, and it shows the stored report. */
@RunWith(RobolectricTestRunner.class)
public class ResearchReportTest {

    private static final String STORE_HOST = "report-storage.example";
    private static final String REPORT_PATH = "/test/report.text";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        shadowOf(app).clearNextStartedActivities();
        ReportStore.install();
        ReportStore.REPORTS.clear();
        ReportStore.ASKED.clear();
    }

    @Test
    public void theRouterOpensTheReportScreenWhichShowsTheStoredReport() {
        // The report page is a developer test entry: a debug build shows it.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        String report = "<html><body><h1>童装市场调研</h1><p>结论</p></body></html>";
        ReportStore.REPORTS.put(REPORT_PATH, report);

        Navn.from(app).to(Uri.parse("https://researchreport.lite.1688.com/?reportId=r-42"));
        Intent intent = started();
        assertEquals("com.alibaba.lite.researchreport", intent.getAction());
        assertEquals("r-42", intent.getStringExtra("reportId"));
        assertEquals(ResearchReportActivity.class.getName(), screenOf(intent));
        assertNull(shadowOf(app).getNextStartedActivity());

        WebView web = openScreen(intent);
        ShadowWebView shadow = shadowOf(web);
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL shown = shadow.getLastLoadDataWithBaseURL();
        assertNotNull("the report is shown", shown);
        assertEquals(report, shown.data);
        assertEquals("text/html", shown.mimeType);
        assertEquals("https://researchreport.example/", shown.baseUrl);
        assertEquals(1, ReportStore.ASKED.size());
        assertTrue(ReportStore.ASKED.get(0).startsWith("https://" + STORE_HOST + REPORT_PATH + "?"));
    }

    @Test
    public void aReleaseBuildRefusesTheReportWhoseHostIsNotInTheWhiteList() {
        ReportStore.REPORTS.put(REPORT_PATH, "<html><body>报告</body></html>");
        WebView web = openScreen(new Intent("com.alibaba.lite.researchreport").putExtra("reportId", "r-1"));

        waitFor(() -> toastText() != null);
        assertEquals("不支持该域名", toastText());
        assertNull("nothing is shown", shadowOf(web).getLastLoadDataWithBaseURL());
        assertEquals(1, ReportStore.ASKED.size());
    }

    @Test
    public void aLinkWithoutReportIdStillOpensTheScreenWithAnEmptyId() {
        Navn.from(app).to(Uri.parse("https://researchreport.lite.1688.com/"));
        Intent intent = started();
        assertEquals(ResearchReportActivity.class.getName(), screenOf(intent));
        assertEquals("", intent.getStringExtra("reportId"));
    }

    private static WebView openScreen(Intent intent) {
        ResearchReportActivity screen = Robolectric.buildActivity(ResearchReportActivity.class, intent).setup().get();
        return screen.findViewById(R.id.test_web_view);
    }

    /**
     * Stands in for the report storage host (no network under the test host): https requests to it are
     * answered from REPORTS by path (404 for other paths); https requests to any other host go to the
     * JDK's own handler, as before.
     */
    static final class ReportStore extends URLStreamHandler {
        static final Map<String, String> REPORTS = new ConcurrentHashMap<>();
        static final List<String> ASKED = new CopyOnWriteArrayList<>();
        private static boolean installed;

        private final URL jdkHttps;

        private ReportStore(URL jdkHttps) {
            this.jdkHttps = jdkHttps;
        }

        static synchronized void install() throws IOException {
            if (installed) {
                return;
            }
            // A URL made before the factory keeps the JDK's https handler; URLs made from it inherit it.
            URL jdkHttps = new URL("https://jdk.invalid/");
            ReportStore store = new ReportStore(jdkHttps);
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? store : null);
            installed = true;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!STORE_HOST.equals(url.getHost())) {
                return new URL(jdkHttps, url.toExternalForm()).openConnection();
            }
            ASKED.add(url.toExternalForm());
            String body = REPORTS.get(url.getPath());
            return new HttpURLConnection(url) {
                @Override
                public void connect() {
                    connected = true;
                }

                @Override
                public int getResponseCode() {
                    return body == null ? HTTP_NOT_FOUND : HTTP_OK;
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    if (body == null) {
                        throw new FileNotFoundException(url.toExternalForm());
                    }
                    return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
