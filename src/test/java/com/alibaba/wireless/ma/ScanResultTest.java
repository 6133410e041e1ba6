/*
 * Checks what the app does with a decoded code string without the camera engine. checkDirectJump
 * is called directly, and its boolean together with the next started activity shows whether the
 * code was routed. For a code it declines, the result screen is built while offline to show its
 * no-network view. openedUrl idles the main looper and reads the started intent's address. Each
 * test begins after a fresh app start with an empty queue of started activities.
 */
package com.alibaba.wireless.ma;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.lite.AppStarts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does with a decoded code (the scan engine itself is a device). */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Emptying the queue keeps screens opened by the start from being read as the one a test
        // expects.
        shadowOf(app).clearNextStartedActivities();
    }

    private String openedUrl() {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was opened", started);
        String url = started.getStringExtra("URL");
        // The address may come in the "URL" extra or only as the intent data, so both are
        // accepted, with the extra taking precedence.
        return url != null ? url : started.getDataString();
    }

    @Test
    public void aScannedLinkIsOpenedThroughTheRouter() {
        String url = "https://detail.m.1688.com/page/index.html?offerId=771637424590";
        assertTrue(CaptureCodeResultParseActivity.checkDirectJump(url, false));
        assertEquals(url, openedUrl());
    }

    @Test
    public void anOutsideWapLinkOpensThePageItCarries() throws Exception {
        String target = "https://detail.m.1688.com/page/index.html?offerId=1";
        // The target is URL-encoded into tonative, so a pass means the inner address was decoded
        // and opened rather than the wrapper code.
        String code = "wireless1688://ma.m.1688.com/fromwap?tonative=" + URLEncoder.encode(target, "UTF-8");
        assertTrue(CaptureCodeResultParseActivity.checkDirectJump(code, true));
        assertEquals(target, openedUrl());
    }

    @Test
    public void anOutsideWapLinkDoesNotOpenATargetOffTheRoutersWhiteList() throws Exception {
        String code = "wireless1688://ma.m.1688.com/fromwap?tonative="
                + URLEncoder.encode("https://www.example.com/page", "UTF-8");
        // true means the code counts as handled even though nothing opens, because its inner host
        // is refused.
        assertTrue(CaptureCodeResultParseActivity.checkDirectJump(code, true));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCodeOfTheCodeServiceIsLeftToTheServerAndOfflineShowsNoNetwork() {
        String code = "https://ma.m.1688.com/c/offer?secret=abc";
        // false leaves the code to the server lookup, and no screen may have been opened for it
        // yet.
        assertFalse(CaptureCodeResultParseActivity.checkDirectJump(code, false));
        assertNull(shadowOf(app).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the result screen is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, CaptureCodeResultParseActivity.class).putExtra("codeValue", code);
        CaptureCodeResultParseActivity screen =
                Robolectric.buildActivity(CaptureCodeResultParseActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        View retry = screen.findViewById(R.id.v5_try_btn_nonet);
        assertNotNull(retry);
        // The retry button's grandparent is taken as the no-network container, which must be
        // visible while the screen stays open.
        assertEquals(View.VISIBLE, ((View) retry.getParent().getParent()).getVisibility());
    }
}
