/*
 * Opens the legacy detail screen with an offerId extra against the local Mtop server and checks
 * its loading, bottom bar, tabs, barrage, title bar, error states and refresh. setUp sets the
 * navigation white list in Orange config before starting the app, then drains the activities
 * started by the app start and clears the server. open() builds the activity through a controller
 * kept in pages, so tearDown can take each page down; it then advances the looper 100 ms so the
 * bottom bar is in place. Tests find targets through helpers: collect walks the bottom bar for
 * clickable views, button picks one by its shown text, started reads the next started intent, and
 * lastPanel reads the newest UT popus_appear hit. Different offer ids are opened where the tests
 * expect different offer data.
 */
package com.alibaba.wireless.detail_flow;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.detail_ng.DetailPageTest;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.windvane.util.AliJSBridgeUtil;
import com.taobao.orange.OrangeConfig;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.CommonGatewayHandler;
import mtopsdk.mtop.server.FavoriteHandler;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.OfferDetailHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy detail screen (OfferDetailFlowActivity hosting OfferDetailFragmentV2), started with the offer's extras. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDetailScreenTest {
    private Application app;
    /**
     * Controllers of every page opened by this test, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before AppStarts.start, so the white list is in place for the start and for every
        // screen opened afterwards.
        OrangeConfig.getInstance().setCustomConfig("android_navigate_white_list", DetailPageTest.WHITE_LIST);
        AppStarts.start(app);
        // Each call pops one intent; the empty loop drains what the app start opened, so started()
        // later returns only intents the test caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
    }

    /** Destroys the opened pages: their AI entry's hint timer stops when its view leaves the window. */
    @After
    public void tearDown() {
        for (ActivityController<?> page : pages) {
            // Pause, stop, destroy follows the lifecycle back down from the resumed state that
            // setup() reached.
            page.pause().stop().destroy();
        }
    }

    private OfferDetailFlowActivity open(String offerId) {
        Intent intent = new Intent(app, OfferDetailFlowActivity.class).putExtra("offerId", offerId);
        // The controller is recorded before setup(), so the page is still torn down if the test
        // fails later.
        ActivityController<OfferDetailFlowActivity> controller = Robolectric.buildActivity(OfferDetailFlowActivity.class, intent);
        pages.add(controller);
        OfferDetailFlowActivity page = controller.setup().get();
        // The page moves its rendered float components (the bottom bar) into place a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void theScreenLoadsTheOfferByItsIdAndShowsItsBottomBar() {
        OfferDetailFlowActivity page = open("12345");

        MtopRequest request = null;
        // Keeps the last recorded request for the legacy offer API; null means the screen never
        // asked for the offer.
        for (MtopRequest sent : LocalMtopServer.requests()) {
            if (OfferDetailHandler.LEGACY.equals(sent.getApiName())) {
                request = sent;
            }
        }
        assertNotNull("the screen asks for the offer", request);
        assertTrue(request.getData(), request.getData().contains("12345"));
        // The title is read from the page's parsed data, so it must come from the response to the
        // request found above.
        assertEquals("Ceramic coffee cup 350ml", page.getOfferDetailData().getTempModel().getOfferTitle());
        for (String label : Arrays.asList("申请拿样", "加采购车", "立即订购")) {
            assertNotNull(label, Screens.shown(page.findViewById(R.id.bottom_bar_container), label));
        }
        // The search box turns through the seller's hot words: its offers' names, most sold first.
        Screens.waitFor(() -> Screens.textView(page.findViewById(R.id.od_header_search), "Ceramic coffee cup") != null);
    }

    @Test
    public void theDetailTabShowsTheOffersBarrage() {
        OfferDetailFlowActivity page = open("12345");
        clickDetailTab(page);
        // The barrage fills in after a delay, so the looper is advanced 1.5 s before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View barrage = page.findViewById(R.id.barrage_container);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        List<String> shown = Screens.texts(barrage);
        assertTrue(shown.toString(), shown.contains("已有3200件成交"));
    }

    @Test
    public void theBarrageGoesOnAfterItLeavesTheWindowAndComesBack() {
        OfferDetailFlowActivity page = open("12345");
        clickDetailTab(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewGroup container = page.findViewById(R.id.barrage_container);
        // The barrage view is the container's first child; removing it below detaches it from the
        // window.
        ViewGroup barrage = (ViewGroup) container.getChildAt(0);

        // Scrolled out of the page for a while, then back.
        container.removeView(barrage);
        // Five seconds spent off the window; whatever timer drives the barrage gets the chance to
        // stop while detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        container.addView(barrage);
        ViewGroup items = (ViewGroup) barrage.getChildAt(0);
        // Remembers the newest item after reattaching; three more seconds later a different last
        // child proves new items are still being added.
        View newest = items.getChildAt(items.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotSame(newest, items.getChildAt(items.getChildCount() - 1));
    }

    @Test
    public void theDetailTabShowsTheShopsNewProductsBubbleWhichOpensTheShop() {
        OfferDetailFlowActivity page = open("12345");
        clickDetailTab(page);
        // waitFor with a message polls until the bubble text appears in the page's decor view.
        Screens.waitFor("the bubble shows", () -> Screens.shown(page.getWindow().getDecorView(),
                "店铺上新2款：Ceramic dinner plate 20cm") != null);

        ((View) page.findViewById(R.id.od_new_bubble_content_tv).getParent()).performClick();
        assertEquals("https://shop.market.example/page/index.html?memberId=b2b-1001", started(page).getStringExtra("URL"));
    }

    /** Whether the page read the offer's static data from the common function gateway. */
    private static boolean readStaticData() {
        // Scans every request recorded since the last clear; only gateway requests whose data
        // names cacheReadService count as the static read.
        for (MtopRequest sent : LocalMtopServer.requests()) {
            if (CommonGatewayHandler.API.equals(sent.getApiName()) && sent.getData().contains("cacheReadService")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSearchPagesPrefetchIsWhatTheDetailOpensFromInsteadOfTheStaticRead() {
        // A baseline: an offer opened with no prefetch must read the static data.
        open("12348");
        assertTrue("without a prefetch the page reads the static data", readStaticData());

        // Turns the scene cache on through Orange, then loads the JS bridge asset before the
        // SceneCache plugin is created by name.
        OrangeConfig.getInstance().setConfig("android_scene_cache_config", "enable", "true");
        AliJSBridgeUtil.getInstance().readJSBridgeAsset();
        // One search-sourced item is prefetched; the callback context has no web view, as the test
        // needs no reply.
        WVPluginManager.createPlugin("SceneCache", app, null).execute("ODBatchPrefetch", "{\"sourceFrom\":\"search\","
                + "\"items\":[{\"offerId\":\"33001\",\"imageUrl\":\"https://img.example/offer/33001.jpg\"}]}",
                new WVCallBackContext(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A search-sourced prefetch lands in the "searchOD" pool, keyed by offer id.
        assertNotNull(SceneCacheManager.getInstance().getCachePool("searchOD").getCache("33001"));
        // The prefetch asks the gateway for the offer.
        assertTrue(Screens.request(CommonGatewayHandler.API).getData().contains("33001"));

        // Cleared so readStaticData below sees only the requests made by the second open.
        LocalMtopServer.clear();
        OfferDetailFlowActivity page = open("33001");
        assertFalse(readStaticData());
        // The title comes from the prefetched entry, since no static read happened for this open.
        assertEquals("USB-C charging cable 1m", page.getOfferDetailData().getTempModel().getOfferTitle());
    }

    /** Taps the page's 详情 tab. */
    private static void clickDetailTab(OfferDetailFlowActivity page) {
        View tab = Screens.textView(page.getWindow().getDecorView(), "详情");
        assertNotNull(tab);
        // Climbs from the label to the nearest ancestor that has a click listener, which is what
        // receives the tap.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The bar's clickable items in order: the icons (shop, chat, favourite, add to cart), then the buttons. */
    private static List<View> items(OfferDetailFlowActivity page) {
        List<View> out = new ArrayList<>();
        collect(page.findViewById(R.id.bottom_bar_container), out);
        return out;
    }

    /**
     * Depth-first in child order; it stops at the first clickable view on each path, so clickable
     * views nested inside another clickable view are not listed on their own.
     */
    private static void collect(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first clickable bar item whose subtree shows the text, and fails the test if
     * none does.
     */
    private static View button(OfferDetailFlowActivity page, String text) {
        for (View item : items(page)) {
            if (Screens.shown(item, text) != null) {
                return item;
            }
        }
        throw new AssertionError("no " + text);
    }

    private Intent started(OfferDetailFlowActivity page) {
        // Runs posted work first so a deferred startActivity is recorded; the activity's queue is
        // checked before the application's because either may have started the screen.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    private static Uri lastPanel() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getHits();
        // Walks the hits from newest to oldest, so the panel shown most recently wins.
        for (int i = hits.size() - 1; i >= 0; i--) {
            if ("popus_appear".equals(hits.get(i).get("_field_arg1"))) {
                return Uri.parse(hits.get(i).get("contentUrl"));
            }
        }
        throw new AssertionError("no panel shown");
    }

    @Test
    public void addToCartAndOrderOpenTheSkuPanelForTheirAction() {
        OfferDetailFlowActivity page = open("12345");
        UTAnalytics.getInstance().clearHits();
        button(page, "加采购车").performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog must be the pop-page window; its toString is the failure message.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PopPageWindow);
        assertEquals("12345", lastPanel().getQueryParameter("offerId"));
        assertEquals("addCart", lastPanel().getQueryParameter("actionType"));

        UTAnalytics.getInstance().clearHits();
        button(page, "立即订购").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("order", lastPanel().getQueryParameter("actionType"));

        UTAnalytics.getInstance().clearHits();
        // Item 3 is the add-to-cart icon in the bar's icon order and must open the same addCart
        // panel as the button.
        items(page).get(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("addCart", lastPanel().getQueryParameter("actionType"));
    }

    @Test
    public void theProofingButtonOpensTheOffersProofingPage() {
        OfferDetailFlowActivity page = open("12345");
        button(page, "申请拿样").performClick();
        assertEquals("https://proofing.market.example/page/apply.html?offerId=12345", started(page).getStringExtra("URL"));
    }

    @Test
    public void theConsignButtonAsksASignedOutUserToSignInAndOpensTheConsignPageOnceSignedIn() {
        OfferDetailFlowActivity page = open("22001");
        button(page, "一键代发").performClick();
        // Signed out, the consign button starts the login activity instead of the consign page.
        assertEquals("com.alibaba.wireless.UnifyLoginActivity", started(page).getComponent().getClassName());

        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        // Runs the work posted by sign-in before the second click, so the button sees the
        // signed-in state.
        ShadowLooper.idleMainLooper();
        button(page, "一键代发").performClick();
        assertEquals("https://consign.market.example/page/add.html?offerId=22001", started(page).getStringExtra("URL"));
    }

    @Test
    public void theChatIconOpensAChatWithTheSeller() {
        OfferDetailFlowActivity page = open("12346");
        // Item 1 is the chat icon; the chat target is carried in the started intent's URL query.
        items(page).get(1).performClick();
        Uri chat = Uri.parse(started(page).getStringExtra("URL"));
        assertEquals("szglass", chat.getQueryParameter("touid"));
        assertEquals("cnalichn", chat.getQueryParameter("siteid"));
    }

    @Test
    public void theFavouriteIconKeepsTheOfferAndShowsTheTagsToFileItUnder() {
        // Cleared first, so isFavorite reflects this click alone.
        FavoriteHandler.clearFavorites();
        OfferDetailFlowActivity page = open("12346");
        items(page).get(2).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(FavoriteHandler.isFavorite("12346"));
        // The tag list is the latest pop-up window the application showed; its list view confirms
        // it is the tag picker.
        PopupWindow tags = shadowOf(app).getLatestPopupWindow();
        assertTrue(tags.isShowing());
        assertNotNull(tags.getContentView().findViewById(R.id.qx_fav_action_pop_listview));
    }

    @Test
    public void theTitleBarsSearchCartShareAndMoreButtonsActAndBackClosesTheScreen() {
        OfferDetailFlowActivity page = open("12345");
        List<View> buttons = new ArrayList<>();
        // collect stops at clickable views, so the list holds the title bar's buttons in layout
        // order.
        collect(page.findViewById(R.id.od_title_bar), buttons);
        // back, more, then the page's buttons over its image: search, cart, share
        buttons.get(2).performClick();
        assertEquals("http://search.m.1688.com/input/index.html", started(page).getStringExtra("URL"));
        buttons.get(3).performClick();
        assertEquals("http://cart.m.1688.com/page/popCart.html", started(page).getStringExtra("URL"));
        buttons.get(4).performClick();
        Intent share = started(page);
        assertEquals("com.alibaba.android.share.ShareActivity", share.getAction());
        // The share model's business id is the opened offer's id.
        assertEquals("12345", ((com.alibaba.wireless.share.model.ShareModel) share.getSerializableExtra("shareModel")).getBusinessId());

        page.findViewById(R.id.v5_common_more_btn).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(Screens.shown(menu.getContentView(), "首页"));

        page.findViewById(R.id.v5_common_return).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void whenTheGatewayFailsTheScreenShowsTheNoDataStateOverThePage() {
        // Registered before open, so the very first offer request gets the error response.
        LocalMtopServer.register(OfferDetailHandler.LEGACY, context ->
                LocalMtopServer.error(context.mtopRequest, "FAIL_SYS_SERVICE_INNER_FAULT", "service fault", 200));
        OfferDetailFlowActivity page = open("12345");
        ViewGroup overlay = page.findViewById(R.id.loading_assemble_layout);
        // The state view is the overlay's second child; it must be visible and in the no-data
        // state.
        CommonAssembleView states = (CommonAssembleView) overlay.getChildAt(1);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(CommonViewContexts.NO_DATA, states.getCurrentType());
    }

    @Test
    public void anIdTheGatewayDoesNotHoldShowsTheOfferNotShownScreen() {
        // The gateway holds no offer under this id, so the screen finishes and starts the error
        // screen.
        OfferDetailFlowActivity page = open("999999");

        assertTrue(page.isFinishing());
        Intent error = started(page);
        assertEquals(com.alibaba.wireless.detail.activity.OfferErrorActivity.class.getName(), error.getComponent().getClassName());
        // Built from the started intent, the error screen shows a message unlike its default one
        // shown without extras.
        android.app.Activity screen = Robolectric.buildActivity(com.alibaba.wireless.detail.activity.OfferErrorActivity.class, error).setup().get();
        assertEquals("该商品不存在或已下架", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        assertEquals("返回首页", ((TextView) screen.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void theAssistantEntryOverThePageOpensTheAssistantOnTheOffer() {
        OfferDetailFlowActivity page = open("12345");
        com.alibaba.wireless.yuanbao.entry.EntryFloatView entry = page.findViewById(R.id.od_float_view);
        // Polls until the entry has a non-empty defaultUrl, the sign that its request was
        // answered, before it is clicked.
        Screens.waitFor("the entrance answered", () -> !entry.defaultUrl.isEmpty());

        entry.performClick();
        Intent chat = started(page);
        // Screens.screenOf gives the class name of the activity the intent opens.
        assertEquals(com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity.class.getName(), Screens.screenOf(chat));
        assertTrue(chat.toUri(0), chat.toUri(0).contains("offerId=12345"));
    }

    @Test
    public void theRefreshEventReloadsTheOfferOnce() {
        open("12347");
        com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler refresh =
                com.taobao.android.dinamic.DRegisterCenter.shareCenter().getEventHandler("offerRefresh");
        // Two refresh events 100 ms apart, both for the same offer id and with no source view.
        for (int i = 0; i < 2; i++) {
            refresh.handleEvent(null, "offerRefresh", Arrays.asList("12347"), null, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int asked = 0;
        for (MtopRequest sent : LocalMtopServer.requests()) {
            asked += OfferDetailHandler.LEGACY.equals(sent.getApiName()) ? 1 : 0;
        }
        // The first open sends one request and the refreshes add only one more: 1 + 1 = 2; had
        // both refreshes reloaded, the count would be 3.
        assertEquals(2, asked);
    }
}
