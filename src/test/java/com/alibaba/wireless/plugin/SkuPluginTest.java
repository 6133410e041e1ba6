/*
 * Calls the AliSku and chatSku handlers by event name through EventService.callEvent, with an
 * Answer that records the callback, and idles the main looper so posted work finishes. AliSku
 * "order" is checked through the pop window it shows and the "popus_appear" analytics hit, whose
 * contentUrl carries the query the panel receives. chatSku is fed offer data through
 * FlutterUtil.setSkuModel2SkuPlugin, which the later "skuData" and "skuSelectFinished" calls read.
 * The user signed in through Login.signIn supplies the buyer fields and the card sender that
 * WidgetServiceHandler records. Messages are cleared in setup so inbox counts cover only the
 * current test.
 */
package com.alibaba.wireless.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.event.EventHandlerTest.Answer;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.taobao.login4android.Login;
import com.ut.mini.UTAnalytics;

import mtopsdk.mtop.server.WidgetServiceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SKU bridge plugins "AliSku" and "chatSku", registered with the other bridge handlers by
 * EventHandlerRegister and called by name through EventService.callEvent as the bridges do.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuPluginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        WidgetServiceHandler.clearMessages();
    }

    /**
     * Idling before returning means callbacks the handler posted to the main thread have already
     * reached the Answer when the test reads it.
     */
    private Answer call(android.content.Context context, String event, String action, String params) {
        Answer answer = new Answer();
        EventService.getInstance().callEvent(context, event, action, params, answer);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    @Test
    public void aliSkuOrderOpensTheSkuPanelForTheOffer() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the hits lets lastHit find this call's appear event instead of one left over
        // from the start.
        UTAnalytics.getInstance().clearHits();

        call(page, "AliSku", "order", "{\"offerId\":\"6001\",\"sk\":\"sk-7\"}").success();

        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PopPageWindow);
        Map<String, String> appear = lastHit("popus_appear");
        assertEquals("weex2", appear.get("contentType"));
        Uri panel = Uri.parse(appear.get("contentUrl"));
        // The panel address must point at a sku page; offerId, actionType and sk are copied from
        // the call into its query.
        assertTrue(panel.getPath(), panel.getPath().contains("sku"));
        assertEquals("6001", panel.getQueryParameter("offerId"));
        assertEquals("order", panel.getQueryParameter("actionType"));
        assertEquals("sk-7", panel.getQueryParameter("sk"));
        // Values the caller leaves out are not sent to the panel.
        assertNull(panel.getQueryParameter("sourceScene"));
        // Neither sourceScene nor entry was in the params, so neither may appear as a key, even
        // with an empty value.
        assertNull(panel.getQueryParameter("entry"));
    }

    private static Map<String, String> lastHit(String arg1) {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getHits();
        // Searching from the newest hit backwards makes the latest matching event win; if none
        // matches, the AssertionError lists every hit.
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (arg1.equals(hits.get(i).get("_field_arg1"))) {
                return hits.get(i);
            }
        }
        throw new AssertionError("no hit " + arg1 + " in " + hits);
    }

    /** Offer data as the detail response carries it. */
    private static DXOfferDetailData offer() {
        // The offer fields sit under tempModel and the order flow under orderParamModel; the
        // chatSku answer is expected to reshape these into skuInfo.offerModel.
        return JSON.parseObject("{\"tempModel\":{\"offerId\":\"6001\",\"offerTitle\":\"Enamel cup\","
                + "\"defaultOfferImg\":\"https://img.example/cup.jpg\",\"sellerUserId\":\"3300\","
                + "\"sellerLoginId\":\"cupseller\",\"sk\":\"sk-7\"},"
                + "\"orderParamModel\":{\"orderParam\":{\"flow\":\"general\"}}}", DXOfferDetailData.class);
    }

    private void signIn() {
        // Both the nick and the ext loginId are buyer01, the sender id the card test expects; the
        // user id becomes buyer_id.
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1",
                "{\"1688ext\":{\"loginId\":\"buyer01\",\"memberId\":\"b2b-2200000001\"}}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chatSkuAnswersWithTheOfferTheDetailPageGaveIt() {
        // Before any offer is stored, the call still succeeds but carries empty data.
        EventResult empty = call(app, "chatSku", "skuData", null).success();
        assertTrue(empty.getData().isEmpty());

        signIn();
        // With arguments (offer, true, 4), the answer below reports bucket_id 4 and is_auto_show
        // true.
        FlutterUtil.setSkuModel2SkuPlugin(offer(), true, 4);
        JSONObject first = call(app, "chatSku", "skuData", null).success().getData();
        assertEquals("6001", first.getString("offerId"));
        assertEquals("Enamel cup", first.getString("offerTitle"));
        assertEquals("https://img.example/cup.jpg", first.getString("offerPicUrl"));
        assertEquals("3300", first.getString("seller_id"));
        // buyer_id comes from the signed-in user (2200000001), and seller_id from the offer's
        // sellerUserId (3300).
        assertEquals("2200000001", first.getString("buyer_id"));
        assertEquals(4, first.getIntValue("bucket_id"));
        JSONObject offerModel = first.getJSONObject("skuInfo").getJSONObject("offerModel");
        assertEquals("general", offerModel.getJSONObject("orderParamModel").getString("flow"));
        assertEquals("6001", offerModel.getJSONObject("baseDataModel").getString("offerId"));
        // This is the first read after the offer was stored, so the panel is marked to show by
        // itself.
        assertTrue(first.getBooleanValue("is_auto_show"));

        // The panel pops up by itself only once.
        JSONObject second = call(app, "chatSku", "skuData", null).success().getData();
        // The stored offer stays, but is_auto_show has turned false after one read.
        assertFalse(second.getBooleanValue("is_auto_show"));
        assertEquals("6001", second.getString("offerId"));
    }

    @Test
    public void chatSkuSelectionSendsTheCardToTheSellerAndTheBuyer() {
        signIn();
        FlutterUtil.setSkuModel2SkuPlugin(offer(), false, 0);

        // Only the card id and the sku text are passed; seller and buyer are taken from the stored
        // offer and the signed-in user.
        call(app, "chatSku", "skuSelectFinished",
                "{\"params\":{\"quickPurchaseCardId\":\"card-88\",\"skuText\":\"red x2\"}}").success();

        List<JSONObject> seller = WidgetServiceHandler.inbox("cupseller");
        assertEquals(1, seller.size());
        assertEquals("buyer01", seller.get(0).getString("senderLoginId"));
        assertEquals("card-88", seller.get(0).getString("templateId"));
        // Each side gets its own card: viewer is "supplier" in the seller's copy and "buyer" in
        // the buyer's copy, and both carry the sku text.
        assertEquals("supplier", seller.get(0).getJSONObject("templateData").getString("viewer"));
        assertEquals("red x2", seller.get(0).getJSONObject("templateData").getString("skuText"));
        List<JSONObject> buyer = WidgetServiceHandler.inbox("buyer01");
        assertEquals(1, buyer.size());
        assertEquals("cupseller", buyer.get(0).getString("senderLoginId"));
        assertEquals("buyer", buyer.get(0).getJSONObject("templateData").getString("viewer"));
    }

    @Test
    public void chatSkuSelectionAnswersAtOnceEvenWhenTheGatewayRefusesTheCards() {
        // Signed out there is no login id, so the gateway refuses both cards; the page is still
        // told to close.
        FlutterUtil.setSkuModel2SkuPlugin(offer(), false, 0);

        // success() still holds although neither card was delivered, so the page is not kept
        // waiting on the gateway.
        call(app, "chatSku", "skuSelectFinished", "{\"params\":{\"quickPurchaseCardId\":\"card-88\"}}").success();

        // Not one message was recorded for either side.
        assertTrue(WidgetServiceHandler.messages().isEmpty());
    }
}
