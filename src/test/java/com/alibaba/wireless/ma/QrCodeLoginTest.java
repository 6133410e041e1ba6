/*
 * Drives two scan screens under Robolectric after the app start has run. The sign-in screen is
 * opened with a scanned token and its cancel button is clicked. The requests LocalMtopServer
 * recorded are then filtered down to the sync API and checked for that token and a state of zero.
 * Separately, the scan screen is built and its viewfinder's back button is clicked.
 * LocalMtopServer is cleared before and after each test, so recorded requests never carry over
 * from one test to the next.
 */
package com.alibaba.wireless.ma;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.lite.AppStarts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screens of ma/: the QR-code sign-in screen sends the user's answer for a scanned login token; the scan screen closes by its back button. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginTest {

    /**
     * Only requests to this API name are counted; calls the start or the screen make to other APIs
     * are dropped before counting.
     */
    private static final String API = "com.taobao.mtop.login.scan.syncLoginInfo";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        LocalMtopServer.clear();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    @Test
    public void refusingSendsStateZeroForTheScannedTokenAndClosesWhenTheServerAnswers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeLoginActivity.class)
                .putExtra("token", "tok-42");
        ActivityController<QrCodeLoginActivity> controller =
                Robolectric.buildActivity(QrCodeLoginActivity.class, intent).setup();
        QrCodeLoginActivity activity = controller.get();

        activity.findViewById(R.id.qr_code_cancle_btn).performClick();
        // The server answer arrives off the test thread, so the main looper is pumped up to 200
        // times, yielding between rounds, and the loop stops as soon as the screen finishes; if it
        // never finishes, the isFinishing assertion below reports it.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }

        List<MtopRequest> requests = LocalMtopServer.requests();
        // The returned list is filtered in place, so the size check means exactly one sync request
        // was sent, not one request in total.
        requests.removeIf(request -> !API.equals(request.getApiName()));
        assertEquals(1, requests.size());
        assertEquals(API, requests.get(0).getApiName());
        assertTrue(requests.get(0).getData(), requests.get(0).getData().contains("tok-42"));
        // The pattern accepts the state as a number or a quoted string, e.g. "state":0 or
        // "state":"0", but not a value such as 10.
        assertTrue(requests.get(0).getData(), requests.get(0).getData().matches(".*\"state\":\"?0\"?.*"));
        assertTrue(activity.isFinishing());
        // A result code of 0 is Activity.RESULT_CANCELED, so refusing must not report success to
        // the caller.
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void theScanScreensBackButtonClosesIt() {
        BaseMaActivity activity = Robolectric.buildActivity(BaseMaActivity.class).setup().get();
        com.alibaba.wireless.ma.ui.ViewfinderTaobaoView finder = activity.findViewById(R.id.viewfinder_view);

        // The back button belongs to the viewfinder view, not to the activity's own back handling.
        finder.getBackBtn().performClick();

        assertTrue(activity.isFinishing());
    }
}
