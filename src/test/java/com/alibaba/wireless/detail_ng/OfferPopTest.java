/*
 * Checks the coupon DX event handler and the bottom-sheet pop screens. tapCoupon builds a DX
 * runtime context whose user context holds the application, an "offer_detail" CyberContext and an
 * empty Component, then hands the handler the template's arguments; the handler may start an
 * intent. open checks that intent's action resolves to OfferPopPageActivity through the package
 * manager, then builds the activity and idles so its layout request is sent. Sheets opened
 * directly with ODPopPageWindow are checked through the content link they report in their appear
 * hit, read by shownContentUrl.
 */
package com.alibaba.wireless.detail_ng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.cyber.v2.component.CyberDXUserContext;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.detail_ng.event.dxevent.DXOd_open_discount_popEventHandler;
import com.alibaba.wireless.detail_ng.other.OfferPopPageActivity;
import com.alibaba.wireless.detail_ng.widget.odyacht.ODPopPageWindow;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page's coupon event (od_open_discount_pop) and the bottom-sheet pop page it opens. */
@RunWith(RobolectricTestRunner.class)
public class OfferPopTest {
    /**
     * The sceneName parameter names the scene the sheet asks the layout gateway for.
     */
    private static final String POP_URL = "https://cybert.m.1688.com/page/od_coupon.html?sceneName=od_coupon_pop";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
    }

    /** Fires the event as the detail page's DX engine hands it on, with the template's arguments. */
    private void tapCoupon(Object... args) {
        DXRuntimeContext rc = new DXRuntimeContext();
        rc.setUserContext(new CyberDXUserContext(new WeakReference<>(app),
                new WeakReference<>(new CyberContext("offer_detail")), new Component()));
        new DXOd_open_discount_popEventHandler().handleEvent(
                new DXEvent(DXOd_open_discount_popEventHandler.DX_EVENT_OD_OPEN_DISCOUNT_POP), args, rc);
    }

    private OfferPopPageActivity open(Intent intent) {
        // Both the action and its resolution are checked, so a real start with this intent would
        // reach the pop page.
        assertEquals("android.alibaba.action.offer.pop_ng", intent.getAction());
        assertEquals(OfferPopPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        OfferPopPageActivity page = Robolectric.buildActivity(OfferPopPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theCouponEventOpensThePopPageWhichLoadsItsSceneAtTheAskedHeight() {
        JSONObject data = new JSONObject();
        data.put("offerId", "620001");
        // Arguments by position: the first, the pop URL, the data object, the pageData string and
        // the height fraction.
        tapCoupon("od_coupon", POP_URL, data, "{\"offerId\":\"620001\"}", "0.6");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("{\"offerId\":\"620001\"}", intent.getStringExtra("pageData"));
        OfferPopPageActivity page = open(intent);

        assertEquals(View.VISIBLE, page.findViewById(R.id.anim_layout).getVisibility());
        // Expected height is 0.6 of the screen minus 81 dp (14 + 67) in pixels; on a 1000 px
        // screen at density 1 that is 600 − 81 = 519.
        assertEquals((int) (0.6f * DisplayUtil.getScreenHeight()) - DisplayUtil.dipToPixel(14 + 67),
                page.findViewById(R.id.container).getLayoutParams().height);
        // The sheet asks the layout gateway for the scene its URL names.
        MtopRequest request = Screens.request("mtop.alibaba.cybert.getLayoutProtocols");
        // The request must carry the scene named in POP_URL.
        assertTrue(request.getData(), request.getData().contains("od_coupon_pop"));
    }

    @Test
    public void anEventWithFewerThanFiveArgumentsOpensNothingAndAnEmptyHeightMeansHalf() {
        // Only four arguments, so nothing is started.
        tapCoupon("od_coupon", POP_URL, new JSONObject(), "");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Five arguments with a string where an object is expected, null pageData and an empty
        // height: the screen still opens, with height 0.5 and pageData "".
        tapCoupon("od_coupon", POP_URL, "not an object", null, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(0.5f, intent.getFloatExtra("pageHeightPercent", 0f), 0f);
        assertEquals("", intent.getStringExtra("pageData"));
    }

    /** The content link that the last shown sheet reported. */
    private static String shownContentUrl() {
        // Keeps the last appear hit, the most recently shown sheet.
        String contentUrl = null;
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            if ("popus_appear".equals(hit.get("_field_arg1"))) {
                contentUrl = hit.get("contentUrl");
            }
        }
        assertNotNull(contentUrl);
        return contentUrl;
    }

    @Test
    public void aSheetOpenedForALinkWithAFragmentKeepsTheFragmentOnceInItsContent() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UTAnalytics.getInstance().clearHits();
        // The link ends in the fragment "#/sku", which must appear exactly once in the reported
        // content link.
        ODPopPageWindow.newInstance(page, "https://sku.market.example/page/sku.html?offerId=620001#/sku").startShow();
        ShadowLooper.idleMainLooper();

        String contentUrl = shownContentUrl();
        Uri content = Uri.parse(contentUrl);
        assertEquals("620001", content.getQueryParameter("offerId"));
        // The sheet adds a cornerRadius parameter to the content link while keeping the original
        // query.
        assertEquals("12x12x12x12", content.getQueryParameter("cornerRadius"));
        assertEquals("/sku", content.getFragment());
    }

    @Test
    public void tappingTheDimmedAreaClosesTheSheet() {
        tapCoupon("od_coupon", POP_URL, new JSONObject(), null, "0.7");
        OfferPopPageActivity page = open(shadowOf(app).getNextStartedActivity());

        // Tapping the dimmed host does not finish the screen at once; the close runs after a
        // delay.
        page.findViewById(R.id.host).performClick();
        assertFalse(page.isFinishing());
        // 150 ms of main-thread time is enough for the delayed close to finish the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSheetOpenedForAPopupPageLinkShowsTheContentItNames() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UTAnalytics.getInstance().clearHits();
        // The popup-page link wraps the real content link, encoded, in its contentUrl parameter.
        ODPopPageWindow.newInstance(page, "http://popups.m.1688.com/index.html?contentUrl="
                + Uri.encode("https://sku.market.example/page/sku.html?offerId=620001")).startShow();
        ShadowLooper.idleMainLooper();

        String contentUrl = shownContentUrl();
        // The reported content is the inner page, not the wrapping popup link.
        assertEquals("/page/sku.html", Uri.parse(contentUrl).getPath());
    }
}
