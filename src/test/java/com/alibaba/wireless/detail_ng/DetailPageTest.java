/*
 * Exercises the offer detail screen as a link opens it, under Robolectric with a local gateway.
 * setUp puts the router's white list into remote config before the app starts, empties the queue
 * of activities the start opened and resets the gateway. open routes the detail URL through the
 * navigator, checks the started intent targets DetailActivity and builds that activity from it, so
 * each test sees the page a real link would show. Tests then click bottom-bar and nav-bar items
 * found by text or icon class and check the started intents' extras, gateway requests, dialogs,
 * popups and analytics hits. Favourites, carts, reminders and the signed-in user are held outside
 * the page, so tests that depend on them clear or set them first.
 */
package com.alibaba.wireless.detail_ng;

import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.service.WVEventService;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.detail.netdata.CartBO;
import com.alibaba.wireless.detail.netdata.cartdata.CartDataBuilder;
import com.alibaba.wireless.detail_ng.components.bigimage.MediaPageViewV2;
import com.alibaba.wireless.detail_ng.components.navbar.icon.BaseNavIcon;
import com.alibaba.wireless.detail_ng.components.navbar.icon.CartNavIcon;
import com.alibaba.wireless.detail_ng.components.navbar.icon.FavorNavIcon;
import com.alibaba.wireless.detail_ng.components.navbar.icon.MoreNavIcon;
import com.alibaba.wireless.detail_ng.components.navbar.icon.SearchNavIcon;
import com.alibaba.wireless.detail_ng.components.navbar.icon.ShareNavIcon;
import com.alibaba.wireless.detail_ng.lightoff.LightOffDialog;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.other.OfferErrorActivity;
import com.alibaba.wireless.detail_ng.utils.ODJSONUtil;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.CartHandler;
import mtopsdk.mtop.server.CommonGatewayHandler;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.FavoriteHandler;
import mtopsdk.mtop.server.OfferDetailHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.screenOf;

/** The offer detail page (detail_ng) opened by its URL, as a link in the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    /** The router's white list is remote config; a server would list the detail host in it. */
    public static final String WHITE_LIST = "[\"popContainer\\\\.example\",\".*\\\\.market\\\\.example\",\".*\\\\.m\\\\.example\",\".*\\\\.mall\\\\.example\"]";

    /**
     * The application whose shadow records screens started outside any activity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before AppStarts.start so the list is already in place when the app starts.
        OrangeConfig.getInstance().setCustomConfig("android_navigate_white_list", WHITE_LIST);
        AppStarts.start(app);
        // Empties the started-activity queue so later getNextStartedActivity calls return only
        // what each test triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
    }

    /**
     * The id is appended without encoding, so callers can add further query parameters, as
     * "12345&wtod=1&firstwk=1" does.
     */
    static String url(String offerId) {
        return Constant.INSTANCE.getOD_URL() + "?offerId=" + offerId;
    }

    /**
     * Fails if the router started no screen or a screen other than the detail page.
     */
    private DetailActivity open(String offerId) {
        Navn.from(app).to(Uri.parse(url(offerId)));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link starts a screen", intent);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // setUp() takes the activity through its start-up lifecycle with the router's intent.
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Lets the page apply the gateway's offer reply before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theDetailLinkLoadsTheOfferByItsIdAndShowsItsBottomBar() {
        DetailActivity page = open("12345");

        // The offer stream request must carry the id taken from the link.
        MtopRequest request = Screens.request(OfferDetailHandler.STREAM);
        assertTrue(request.getData(), request.getData().contains("12345"));
        assertEquals("12345", page.getDetailContext().getOfferId());
        assertNotNull(Screens.textView(page.getWindow().getDecorView(), "Ceramic coffee cup 350ml"));
        // For offer 12345 all six bottom-bar labels must be shown.
        for (String label : java.util.Arrays.asList("店铺", "收藏", "采购车", "申请拿样", "加采购车", "立即订购")) {
            assertNotNull(label, Screens.shown(page.findViewById(R.id.bottom_bar), label));
        }
    }

    @Test
    public void theHalfScreenContainerLinkOpensTheDetailOfItsContentsOffer() {
        String content = "https://detail.market.example/offer/12345.html?isHalfContainer=true";
        // The content link is encoded into the container's contentUrl parameter; the router must
        // unwrap it and start the detail screen with the offer id from the content path as an
        // extra.
        Navn.from(app).to(Uri.parse("http://popContainer.example/index.html?contentType=native&contentUrl="
                + Uri.encode(content)));
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12345", intent.getStringExtra("offerId"));
    }

    @Test
    public void aHalfScreenContainerLinkWhoseContentNamesNoOfferOpensTheSheetOverTheScreen() {
        DetailActivity page = open("12345");
        // This content path carries no offer id, so no new detail screen is expected; a sheet
        // dialog must show instead.
        String content = "https://detail.m.1688.com/page/index?isHalfContainer=true";
        // Routed from the open detail activity rather than the application.
        Navn.from(page).to(Uri.parse("http://popContainer.example/index.html?contentType=native&contentUrl="
                + Uri.encode(content)));
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The clickable bottom-bar item that shows this text. */
    private static View item(View root, String text) {
        // Labels are usually plain text views; the click listener sits on some ancestor.
        View found = Screens.textView(root, text);
        assertNotNull("no " + text + " in " + Screens.texts(root), found);
        // If no ancestor has a listener the walk reaches the view root, which is not a View, and
        // the cast fails.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    @Test
    public void theFavouriteIconKeepsTheOfferAsAFavouriteThatALaterPageShows() {
        // Favourites persist between pages and tests, so the run starts with offer 12346 not
        // favourited.
        FavoriteHandler.clearFavorites();
        DetailActivity page = open("12346");
        item(page.findViewById(R.id.bottom_bar), "收藏").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavoriteHandler.isFavorite("12346"));
        assertNotNull(Screens.textView(page.findViewById(R.id.bottom_bar), "已收藏"));

        // A new activity for the same offer must read the favourite back, so its bar starts on the
        // favourited label and a click removes it.
        DetailActivity again = open("12346");
        item(again.findViewById(R.id.bottom_bar), "已收藏").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(FavoriteHandler.isFavorite("12346"));
        assertNotNull(Screens.textView(again.findViewById(R.id.bottom_bar), "收藏"));
    }

    @Test
    public void addToCartAndOrderOpenTheOffersQuickOrderPanelForTheirActionAndTheCartCountFollows() {
        // Starts from an empty cart with a signed-in buyer, so the cart icon has no count before
        // the panel adds one.
        CartHandler.clearCarts();
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        DetailActivity page = open("12345");
        // The always-true predicate takes the first cart icon in the nav bar.
        CartNavIcon cart = Screens.find(page.findViewById(R.id.nav_bar), CartNavIcon.class, icon -> true);
        assertEquals("an empty cart shows no count", null, Screens.shown(cart, "1"));
        // Cleared so the loop below sees only hits from this click.
        UTAnalytics.getInstance().clearHits();
        item(page.findViewById(R.id.bottom_bar), "加采购车").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PopPageWindow);
        Map<String, String> appear = null;
        // Keeps the last appear hit, the sheet this click opened.
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            if ("popus_appear".equals(hit.get("_field_arg1"))) {
                appear = hit;
            }
        }
        assertNotNull(appear);
        assertEquals("QUICK_ORDER_SKU", appear.get("contentType"));
        Uri panel = Uri.parse(appear.get("contentUrl"));
        assertEquals("12345", panel.getQueryParameter("offerId"));
        assertEquals("addCart", panel.getQueryParameter("actionType"));

        // The panel (a web page) puts the picked quantity in the cart, then tells the detail page.
        new CartBO(true).addCart(new CartDataBuilder("b2b-1001", "12345").addNonBiz(10), null, null);
        WVEventService.getInstance().onEvent(3005,
                "{\"event\":\"finishAddCartEvent\",\"param\":{\"data\":{\"receiveData\":{\"itemId\":\"12345\"}}}}");
        // Runs 800 ms of main-thread time, then waits until the cart icon shows a count of 1.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.waitFor(() -> Screens.shown(cart, "1") != null);

        UTAnalytics.getInstance().clearHits();
        item(page.findViewById(R.id.bottom_bar), "立即订购").performClick();
        ShadowLooper.idleMainLooper();
        // Hits were cleared just before, so the first appear hit belongs to the order click and
        // its panel must carry actionType "order".
        assertEquals("order", Uri.parse(UTAnalytics.getInstance().getHits().stream()
                .filter(hit -> "popus_appear".equals(hit.get("_field_arg1"))).findFirst().get().get("contentUrl"))
                .getQueryParameter("actionType"));
    }

    @Test
    public void aSignedInBuyerComingFromAConsultLinkSeesTheQueryPopUpOverThePage() {
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        UTAnalytics.getInstance().clearHits();
        // The wtod and firstwk flags ride on the raw concatenation in url.
        open("12345&wtod=1&firstwk=1");
        // Runs three seconds of main-thread time so delayed work before the pop-up has run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PopPageWindow);
        // Only the first appear hit is checked; with none the loop ends and the test fails below.
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            if ("popus_appear".equals(hit.get("_field_arg1"))) {
                Uri query = Uri.parse(hit.get("contentUrl"));
                assertEquals("/kapp/ad-components/dspOdWwDialog/home", query.getPath());
                assertEquals("12345", query.getQueryParameter("offerId"));
                return;
            }
        }
        throw new AssertionError("no pop-up shown");
    }

    /** The screen the app opened last (the router starts it from the page or the application). */
    private Intent started(Activity page) {
        // Each call consumes the intent it returns, so successive clicks on one page each read
        // their own screen.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theCartAndChatIconsOpenTheCartAndAChatWithTheSeller() {
        DetailActivity page = open("12346");
        item(page.findViewById(R.id.bottom_bar), "采购车").performClick();
        // The cart item opens a web screen whose address is passed in the "URL" extra.
        assertEquals("http://bag.market.example/page/popCart.html", started(page).getStringExtra("URL"));

        item(page.findViewById(R.id.bottom_bar), "客服").performClick();
        Intent chat = started(page);
        assertNotNull(chat);
        Uri url = Uri.parse(chat.getStringExtra("URL"));
        // The chat link names the seller through its clientid parameter, and the offer id travels
        // as its own extra.
        assertEquals("szglass", url.getQueryParameter("clientid"));
        assertEquals("12346", chat.getStringExtra("offerId"));
    }

    @Test
    public void thePhoneButtonDialsTheSellersNumber() {
        DetailActivity page = open("12346");
        item(page.findViewById(R.id.bottom_bar), "电话咨询").performClick();

        Intent dial = started(page);
        // Dialling only opens the dialer with the seller's number; nothing is called directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-26660001", dial.getDataString());
    }

    @Test
    public void aRemindSetOnThePageIsShownSetWhenThePageIsOpenedAgain() {
        // Reminders persist across pages, so offer 22002 starts with none set.
        CommonGatewayHandler.clearReminds();
        DetailActivity page = open("22002");
        item(page.findViewById(R.id.bottom_bar), "开抢提醒").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(Screens.textView(page.findViewById(R.id.bottom_bar), "已设置提醒"));

        // A fresh page for the same offer must show the reminder as already set.
        DetailActivity again = open("22002");
        assertNotNull(Screens.textView(again.findViewById(R.id.bottom_bar), "已设置提醒"));
    }

    @Test
    public void theCustomOrderButtonOpensTheOffersDesignPage() {
        DetailActivity page = open("22001");
        item(page.findViewById(R.id.bottom_bar), "定制下单").performClick();
        Intent design = started(page);
        assertNotNull(design);
        assertEquals("https://custom.market.example/page/design.html?offerId=22001", design.getStringExtra("URL"));
    }

    @Test
    public void theProofingButtonOpensTheOffersProofingPage() {
        DetailActivity page = open("12345");
        item(page.findViewById(R.id.bottom_bar), "申请拿样").performClick();
        ShadowLooper.idleMainLooper();
        // Same lookup as started, page first then application.
        Intent next = shadowOf(page).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("https://proofing.market.example/page/apply.html?offerId=12345", next.getStringExtra("URL"));
    }

    @Test
    public void theNavBarsSearchShareAndCartIconsOpenTheirPagesAndBackClosesTheDetail() {
        DetailActivity page = open("12345");
        List<BaseNavIcon> icons = new ArrayList<>();
        // List.add returns true, so the predicate is always false and the search never stops
        // early; it collects every nav icon in order. Index 0 is search, 1 share and 3 the cart.
        Screens.find(page.findViewById(R.id.nav_bar), BaseNavIcon.class, icon -> !icons.add(icon));
        icons.get(0).performClick();
        Intent search = started(page);
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(search));
        assertEquals("http://search.m.1688.com/input/index.htm", search.getStringExtra("URL"));

        icons.get(1).performClick();
        Intent share = started(page);
        assertEquals("com.alibaba.android.share.ShareActivity", share.getAction());
        ShareModel model = (ShareModel) share.getSerializableExtra("shareModel");
        assertEquals("12345", model.getBusinessId());
        assertEquals("Ceramic coffee cup 350ml", model.getShareTitle());

        icons.get(3).performClick();
        assertEquals("http://basket.market.example/page/popCart.html", started(page).getStringExtra("URL"));

        // The back button finishes the detail activity.
        page.findViewById(R.id.od_nav_back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNavBarsMoreIconShowsTheMenuWhoseCartItemOpensTheCart() {
        DetailActivity page = open("12345");
        Screens.find(page.findViewById(R.id.nav_bar), MoreNavIcon.class, icon -> true).performClick();
        ShadowLooper.idleMainLooper();
        // The more menu is a PopupWindow, read from the application's shadow.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        for (String name : java.util.Arrays.asList("消息", "首页", "采购车", "搜索")) {
            assertNotNull(name, Screens.shown(menu.getContentView(), name));
        }

        // item works on the menu's content view as well as on the bottom bar.
        item(menu.getContentView(), "采购车").performClick();
        assertEquals("http://cart.m.1688.com/page/popCart.html", started(page).getStringExtra("URL"));
    }

    @Test
    public void theConsignButtonAsksASignedOutUserToSignInAndOpensTheConsignPageOnceSignedIn() {
        // Expects no signed-in user yet, so the first click must start the login screen.
        DetailActivity page = open("22001");
        item(page.findViewById(R.id.bottom_bar), "一键代发").performClick();
        assertEquals("com.alibaba.wireless.UnifyLoginActivity", started(page).getComponent().getClassName());

        // After sign-in, idling lets the page react before the same button is clicked again.
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        ShadowLooper.idleMainLooper();
        item(page.findViewById(R.id.bottom_bar), "一键代发").performClick();
        assertEquals("https://consign.market.example/page/add.html?offerId=22001", started(page).getStringExtra("URL"));
    }

    @Test
    public void theNavBarShowsTheOffersIconsAndItsFavouriteIconFavouritesTheOffer() {
        FavoriteHandler.clearFavorites();
        DetailActivity page = open("12347");
        List<BaseNavIcon> icons = new ArrayList<>();
        // Same collect-all trick as above: the predicate is always false.
        Screens.find(page.findViewById(R.id.nav_bar), BaseNavIcon.class, icon -> !icons.add(icon));
        List<Class<?>> kinds = new ArrayList<>();
        for (BaseNavIcon icon : icons) {
            kinds.add(icon.getClass());
        }
        // For offer 12347 the nav bar holds exactly these five icons in this order, which puts the
        // favourite icon at index 2.
        assertEquals(java.util.Arrays.asList(SearchNavIcon.class, ShareNavIcon.class, FavorNavIcon.class,
                CartNavIcon.class, MoreNavIcon.class), kinds);

        icons.get(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavoriteHandler.isFavorite("12347"));
    }

    @Test
    public void aTagAddedSoonAfterFavouritingStaysShownForItsOwnThreeSeconds() {
        FavoriteHandler.clearFavorites();
        DetailActivity page = open("12347");
        // The favourite click shows the banner, which stays visible for three seconds.
        Screens.find(page.findViewById(R.id.nav_bar), FavorNavIcon.class, icon -> true).performClick();
        ShadowLooper.idleMainLooper();
        View banner = page.findViewById(R.id.frame_fav);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // At 2 s the banner is tapped to add a tag, "cups" is typed and confirmed; 1.5 s later,
        // 3.5 s after favouriting, the banner must still be shown with the success text, so the
        // tag restarts its own three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        banner.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((TextView) page.findViewById(R.id.edit_tag)).setText("cups");
        page.findViewById(R.id.tv_addtag_finish).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("已加入“cups”", ((TextView) page.findViewById(R.id.tv_add_tag_success)).getText().toString());
    }

    @Test
    public void tappingABannerImageOpensTheViewerWhoseFindSimilarOpensTheSearchPage() {
        DetailActivity page = open("12345");
        // Takes the first banner in the window and the first image inside it.
        MediaPageViewV2 banner = Screens.find(page.getWindow().getDecorView(), MediaPageViewV2.class, view -> true);
        Screens.find(banner, ReuseImageView.class, view -> true).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof LightOffDialog);
        // The detail context keeps a reference to the viewer it opened.
        assertNotNull(page.getDetailContext().getLightOffDialog());

        // The viewer's photo button must open the similar-items search page.
        ShadowDialog.getLatestDialog().findViewById(R.id.v_take_photo).performClick();
        Intent similar = started(page);
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(similar));
        assertTrue(similar.getStringExtra("URL"), similar.getStringExtra("URL").startsWith("http://search.m.1688.com/similar/index.htm?"));
    }

    @Test
    public void anIdTheGatewayDoesNotHoldShowsTheOfferNotShownScreen() {
        // The local gateway holds no offer 999999, so the page finishes and starts the error
        // screen.
        DetailActivity page = open("999999");

        assertTrue(page.isFinishing());
        Intent error = shadowOf(page).getNextStartedActivity();
        assertNotNull(error);
        assertEquals(OfferErrorActivity.class.getName(), error.getComponent().getClassName());
        // Built from the started intent to check the message the error screen shows.
        Activity screen = Robolectric.buildActivity(OfferErrorActivity.class, error).setup().get();
        assertEquals("该商品不存在或已下架", ((TextView) screen.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aKeyPathIndexPastTheEndOfAListGivesNothing() {
        // Key paths use dot-separated steps, with numbers as list indexes: "images.1" is "b.jpg".
        JSONObject data = JSON.parseObject("{\"images\":[\"a.jpg\",\"b.jpg\"]}");
        assertEquals("b.jpg", ODJSONUtil.getString(data, "images.1"));
        // Index 2 is past the end of a two-item list, so both helpers give null rather than
        // throwing.
        assertNull(ODJSONUtil.getString(data, "images.2"));
        assertNull(com.alibaba.wireless.detail_dx.util.ODJSONUtil.getString(data, "images.2"));
    }

    @Test
    public void aKeyPathGoingPastAPlainValueGivesNothing() {
        JSONObject data = JSON.parseObject("{\"title\":\"Cup\"}");
        // "title" is a plain string, so a step below it gives null.
        assertNull(ODJSONUtil.getString(data, "title.text"));
    }
}
