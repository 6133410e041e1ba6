/*
 * Drives the web page's light-off bridge plugin under Robolectric and checks what each action
 * shows or answers. setUp starts the app, resets the local gateway, builds a bare activity,
 * registers the bridge plugins from the asset and then creates the plugin by its registered name,
 * so that order must hold. Most tests send an action with JSON parameters through call and then
 * inspect the latest dialog's position counter and texts, or the callback's result. The
 * unknown-action test goes through the entry manager instead, because call requires the plugin to
 * accept the action.
 */
package com.alibaba.wireless.detail_ng;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.detail_ng.commonlightoff.h5detail.H5DetailDialog;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsDialog;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.SkuDialog;
import com.alibaba.wireless.windvane.util.AliJSBridgeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.ReviewsHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The web detail page's light-off bridge (CommonLightOffHandler) and the viewers it opens. */
@RunWith(RobolectricTestRunner.class)
public class CommonLightOffTest {
    /**
     * Host activity the plugin is created for; rebuilt in each setUp.
     */
    private Activity page;
    /**
     * Plugin under test, created fresh for every test from the registry filled in setUp.
     */
    private WVApiPlugin plugin;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the app's start-up wiring before the gateway is reset and any plugin is created.
        AppStarts.start(app);
        LocalMtopServer.clear();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The web container registers the bridge plugins the asset names.
        AliJSBridgeUtil.getInstance().readJSBridgeAsset();
        // Only works after the asset read above has registered this name.
        plugin = WVPluginManager.createPlugin("CommonLightOffHandler", page, null);
    }

    /**
     * Runs one action on the plugin, fails at once if the plugin does not claim it, then idles the
     * main looper so posted work such as showing a dialog has run before the caller asserts; the
     * returned callback holds the answer.
     */
    private WVCallBackContext call(String action, String params) {
        // Built with no web view, so the outcome is read back from this context rather than from a
        // page.
        WVCallBackContext callback = new WVCallBackContext(null);
        assertTrue(plugin.execute(action, params, callback));
        ShadowLooper.idleMainLooper();
        return callback;
    }

    /**
     * The header shows the viewer's position as "current/total", for example "2/2" for the second
     * of two images.
     */
    private static String header(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.header_text)).getText().toString();
    }

    @Test
    public void clickSkuShowsTheSkusFromTheTappedOneAndAnswersThePage() {
        // index is zero-based, so 1 opens the viewer on the second of the two SKUs, which gives
        // "2/2" below.
        WVCallBackContext answer = call("clickSku", "{\"index\":1,\"data\":["
                + "{\"src\":\"https://img.example/sku/red.jpg\",\"key\":\"red\",\"price\":\"4.80\",\"desc\":\"Red\","
                + "\"quantity\":2,\"maxQuantity\":50,\"minQuantity\":0,\"step\":1},"
                + "{\"src\":\"https://img.example/sku/blue.jpg\",\"key\":\"blue\",\"price\":\"5.20\",\"desc\":\"Blue\"}]}");

        assertTrue(answer.isSucceeded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SkuDialog);
        // Lets 200 ms of delayed main-thread work run before the header and stepper are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("2/2", header(dialog));
        // The second SKU sent no quantity: it is sold out and shows no stepper.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.linear_quantity).getVisibility());
    }

    @Test
    public void clickSkuWithoutSkusAnswersAnError() {
        // An empty list with index 0 points past the end, so the page must get a failure answer
        // rather than an empty viewer.
        WVCallBackContext answer = call("clickSku", "{\"index\":0,\"data\":[]}");

        assertFalse(answer.isSucceeded());
        assertTrue(answer.getLastResult(), answer.getLastResult().contains("Id is error"));
        // Holds when no dialog was shown at all, since instanceof on a null dialog is false.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SkuDialog);
    }

    @Test
    public void anActionTheHandlerDoesNotKnowIsLeftUnhandledSoThePageHearsAnError() {
        WVCallBackContext answer = new WVCallBackContext(null);
        // Sends through the entry manager by plugin name rather than call, because call would fail
        // on a plugin that declines the action; what matters here is the answer the page receives.
        new WVPluginEntryManager(page, null).execute("CommonLightOffHandler", "clickVideo", "{\"index\":0}", answer);

        // The page is answered, with an error, instead of waiting.
        assertEquals(Boolean.FALSE, answer.isSucceeded());
        assertTrue(answer.getLastResult(), answer.getLastResult().contains("HY_NO_HANDLER"));
    }

    @Test
    public void clickH5DetailShowsThePageImagesFromTheTappedOne() {
        // The href equals the list's second entry; with the duplicate dropped only two images
        // remain and the tapped one is the second, hence "2/2".
        call("clickH5Detail", "{\"href\":\"https://img.example/d/2.jpg\",\"imgList\":["
                + "\"https://img.example/d/1.jpg\",\"https://img.example/d/2.jpg\",\"https://img.example/d/2.jpg\"]}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof H5DetailDialog);
        // The repeated image counts once.
        assertEquals("2/2", header(dialog));
    }

    @Test
    public void clickGoodsReviewsPagesThroughReviewImagesAndAsksTheGatewayForTheNextReview() {
        // cPicNum 2 marks the second of this review's two images as the tapped one.
        call("clickGoodsReviews", "{\"itemId\":\"12345\",\"cPicNum\":2,\"scene\":\"item\",\"listData\":["
                + "{\"itemId\":\"12345\",\"content\":\"Good cups, well packed.\",\"images\":["
                + "{\"url\":\"https://img.example/review/12345-1.jpg\"},{\"url\":\"https://img.example/review/12345-2.jpg\"}]}]}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ReviewsDialog);
        assertEquals("Good cups, well packed.",
                ((TextView) dialog.findViewById(R.id.tv_reviews_content)).getText().toString());
        // The tapped (second) image is the last one sent: the next review with images is fetched,
        // skipping the one without images, and appended.
        ShadowLooper.idleMainLooper();
        // Looks up the reviews request the viewer sent to the gateway for the following review.
        Screens.request(ReviewsHandler.API);
        // Still on image 2, now of 3: the two images sent by the page plus one appended from the
        // fetched review.
        assertEquals("2/3", header(dialog));
        ((ViewPager) dialog.findViewById(R.id.vp_media)).setCurrentItem(2);
        // Moving to the third image switches the content text to the fetched review's.
        assertEquals("Nice glaze.", ((TextView) dialog.findViewById(R.id.tv_reviews_content)).getText().toString());
    }

    @Test
    public void clickShopReviewsOpensOnTheTappedImageOfTheTappedReview() {
        // index selects the review and picNum the image within it, both zero-based; the image
        // links are scheme-relative.
        call("clickShopReviews", "{\"itemId\":\"12345\",\"index\":1,\"picNum\":0,\"listData\":["
                + "{\"itemId\":\"12345\",\"content\":\"Fast delivery.\",\"images\":[{\"url\":\"//img.example/r/1.jpg\"},{\"url\":\"//img.example/r/2.jpg\"}]},"
                + "{\"itemId\":\"12345\",\"content\":\"Sturdy handle.\",\"images\":[{\"url\":\"//img.example/r/3.jpg\"},{\"url\":\"//img.example/r/4.jpg\"}]}]}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ReviewsDialog);
        // The second review's first image is the third of the four images.
        assertEquals("3/4", header(dialog));
        assertEquals("Sturdy handle.", ((TextView) dialog.findViewById(R.id.tv_reviews_content)).getText().toString());
    }
}
