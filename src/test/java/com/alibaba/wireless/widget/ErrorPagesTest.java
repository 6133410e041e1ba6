/*
 * Opens the no-data and no-network pages with the failed page's URI as intent data, taps their
 * retry buttons and checks what the application starts next. setUp first empties the application's
 * queue of started activities, so getNextStartedActivity inside a test returns only what the page
 * itself started. Retry on the no-data page must start an intent carrying the URI string under
 * "URL" and then finish. Retry while offline must start nothing, keep the page open and show a
 * toast.
 */
package com.alibaba.wireless.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.commonview.activity.AlibabaNODataActivity;
import com.alibaba.wireless.widget.view.commonview.activity.AlibabaNONetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen error pages: retrying opens the failed page again through the router. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPagesTest {

    /**
     * The page whose load failed: each error page gets it as data, and the retry intent must carry
     * it back as the URL extra.
     */
    private static final Uri FAILED = Uri.parse("https://page.1688.com/some/page.html");

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Each getNextStartedActivity call removes one intent, and the loop stops on null, when
        // the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
    }

    private Activity open(Class<? extends Activity> page) {
        // The "from" extra is added only here; theNoNetPageOpens… builds its intent without it, to
        // check that the page opens with the data alone.
        Intent intent = new Intent(app, page).setData(FAILED).putExtra("from", "test");
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void retryOnTheNoDataPageReopensTheFailedPageAndClosesItself() {
        Activity page = open(AlibabaNODataActivity.class);

        page.findViewById(R.id.v5_try_btn_nodata).performClick();
        // Runs any retry work posted to the main looper before the assertions.
        ShadowLooper.idleMainLooper();

        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the failed page is opened again", reopened);
        assertEquals(FAILED.toString(), reopened.getStringExtra("URL"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNoNetPageOpensWithOnlyTheFailedPageAsData() {
        Intent intent = new Intent(app, AlibabaNONetActivity.class).setData(FAILED);
        Activity page = Robolectric.buildActivity(AlibabaNONetActivity.class, intent).setup().get();

        assertNotNull(page.findViewById(R.id.v5_try_btn_nonet));
        assertFalse(page.isFinishing());
    }

    @Test
    public void retryOnTheNoNetPageWhileOfflineStaysAndSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Together, these two calls make the shadow report no active network, which is the offline
        // state the retry sees.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity page = open(AlibabaNONetActivity.class);

        page.findViewById(R.id.v5_try_btn_nonet).performClick();
        ShadowLooper.idleMainLooper();

        // A null result means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals("网络连接不可用，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
