/*
 * Checks the research report screen. The router turns a researchreport.lite link into the report
 * action with its reportId extra. The screen then loads the report text from ReportStore into its
 * WebView, but only in a debuggable app. Tests compare the shown HTML with the same resource read
 * from the classpath. A release build shows a toast instead, and a link without reportId still
 * starts the screen with an empty id.
 */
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

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.server.ReportStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.toastText;

/** The research report screen: the router opens it for researchreport.lite, and it shows the report stored in the stubs' ReportStore. */
@RunWith(RobolectricTestRunner.class)
public class ResearchReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the report store before the app, so the screen has a store to load from; the
        // second test calls start again for its URL.
        ReportStore.start();
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Drops the activities the app start opened, so started() returns the router's intent.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void theRouterOpensTheReportScreenWhichShowsTheStoredReport() throws Exception {
        // The report page is a developer test entry: a debug build shows it.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        String report;
        // The expected text is the store's own resource at "reports" plus REPORT_PATH. It is
        // stripped of surrounding whitespace, so it matches the shown data when that is stripped
        // the same way.
        try (InputStream stored = ReportStore.class.getResourceAsStream("reports" + ReportStore.REPORT_PATH)) {
            report = new String(stored.readAllBytes(), StandardCharsets.UTF_8).strip();
        }

        // The link's host picks the screen and its reportId query becomes the intent extra checked
        // below.
        Navn.from(app).to(Uri.parse("https://researchreport.lite.1688.com/?reportId=r-42"));
        Intent intent = started();
        assertEquals("com.alibaba.lite.researchreport", intent.getAction());
        assertEquals("r-42", intent.getStringExtra("reportId"));
        assertEquals(ResearchReportActivity.class.getName(), screenOf(intent));
        // No second intent was started, so the link opened exactly one screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        WebView web = openScreen(intent);
        ShadowWebView shadow = shadowOf(web);
        // The WebView is filled asynchronously, so the test waits until a loadDataWithBaseURL call
        // has been recorded.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL shown = shadow.getLastLoadDataWithBaseURL();
        assertNotNull("the report is shown", shown);
        assertEquals(report, shown.data);
        assertEquals("text/html", shown.mimeType);
        assertEquals("https://researchreport.example/", shown.baseUrl);
    }

    @Test
    public void aReportOfSeveralLinesKeepsItsLineBreaks() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The system property points the screen at a different report by swapping REPORT_PATH in
        // the store's URL for /test/lines.text.
        System.setProperty("lite.researchReportUrl", ReportStore.start().replace(ReportStore.REPORT_PATH, "/test/lines.text"));
        String report;
        try (InputStream stored = ReportStore.class.getResourceAsStream("reports/test/lines.text")) {
            report = new String(stored.readAllBytes(), StandardCharsets.UTF_8).strip();
        }

        ShadowWebView shadow = shadowOf(openScreen(new Intent("com.alibaba.lite.researchreport").putExtra("reportId", "r-2")));
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        // The report is loaded as given, so the newlines of the several-line resource survive into
        // the WebView data.
        assertEquals(report, shadow.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aReleaseBuildRefusesTheReportWhoseHostIsNotInTheWhiteList() {
        // No FLAG_DEBUGGABLE is set here, so the screen behaves as in a release build.
        WebView web = openScreen(new Intent("com.alibaba.lite.researchreport").putExtra("reportId", "r-1"));

        waitFor(() -> toastText() != null);
        assertEquals("不支持该域名", toastText());
        assertNull("nothing is shown", shadowOf(web).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aLinkWithoutReportIdStillOpensTheScreenWithAnEmptyId() {
        // The link has no query, yet the router still passes a reportId extra: an empty string,
        // not null.
        Navn.from(app).to(Uri.parse("https://researchreport.lite.1688.com/"));
        Intent intent = started();
        assertEquals(ResearchReportActivity.class.getName(), screenOf(intent));
        assertEquals("", intent.getStringExtra("reportId"));
    }

    /**
     * Builds and resumes the screen for the intent and returns its test WebView, whose shadow
     * records what was loaded.
     */
    private static WebView openScreen(Intent intent) {
        ResearchReportActivity screen = Robolectric.buildActivity(ResearchReportActivity.class, intent).setup().get();
        return screen.findViewById(R.id.test_web_view);
    }
}
