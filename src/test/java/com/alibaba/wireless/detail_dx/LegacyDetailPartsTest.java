/*
 * Exercises the legacy detail page's Dinamic event handlers, widgets and screens under
 * Robolectric, with the app started for real and network calls answered by the local Mtop server.
 * Before each test, setUp starts the app, empties the queue of activities that start opened, and
 * clears the server. It then builds a bare Activity whose content frame holds one plain View, the
 * source of every handler event, and registers the components through DXOfferComponentPool.init().
 * Handlers are looked up by name in DRegisterCenter's shared center and called with that view.
 * Results are read back from the page's decor view, the application's started-activity queue, the
 * requests the server recorded, or UTAnalytics hits.
 */
package com.alibaba.wireless.detail_dx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.detail.activity.GetCouponActivity;
import com.alibaba.wireless.detail.activity.OfferErrorActivity;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.activity.OfferPopPageActivity;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.view.CountDownButtonView;
import com.alibaba.wireless.detail_dx.dxui.imagepage.SelectorPageView;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.DXAMOfferDetailTitleView_24V1WidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown.NewChtCountDownView;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.taobao.android.dinamic.DRegisterCenter;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy detail page's parts: its Dinamic handlers and widgets (DXOfferComponentPool) and its screens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDetailPartsTest {
    private Application app;
    private Activity page;
    /**
     * Event source for the handlers; it sits inside the page's content frame, so a handler walking
     * up its parents reaches this page.
     */
    private View clicked;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Each call pops one started intent, so the empty loop drains the queue; later
        // getNextStartedActivity calls then return only what the test itself started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
        // setup() drives the activity to resumed, so its window and content frame exist before
        // views are added to them.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        clicked = new View(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(clicked);
        // The legacy page registers its components before it renders.
        DXOfferComponentPool.init();
    }

    /**
     * Reads the text of the view with the given id below view; the cast needs that view to be a
     * TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void thePricePowerEventShowsItsTitleAndDescriptionInASheet() {
        // The data object carries the title and description; the sheet is expected to show the
        // title and exactly one list row, and to hide when its button is clicked.
        DRegisterCenter.shareCenter().getEventHandler("pricePower").handleEvent(clicked, "pricePower", null,
                JSON.parseObject("{\"data\":{\"title\":\"价格力\",\"description\":\"近30天最低价\"}}"), null);

        // The sheet is found by its class used as a tag, searched from this page's decor view, so
        // the handler must have attached it to the page the clicked view lives in.
        PopUpView sheet = page.getWindow().getDecorView().findViewWithTag(PopUpView.class);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("价格力", text(sheet, R.id.pop_up_board_title));
        ListView rows = sheet.findViewById(R.id.pop_up_board_list);
        assertEquals(1, rows.getAdapter().getCount());
        sheet.findViewById(R.id.pop_up_board_button).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void theDeliveryEventListsTheTagsJoined() {
        // Arrays.asList given one JSONArray (not a Java array) yields a one-element list holding
        // that array; the handler joins its tags with "、", so ["48小时发货","包邮"] becomes "48小时发货、包邮".
        DRegisterCenter.shareCenter().getEventHandler("deliverInfoPopup").handleEvent(clicked,
                new java.util.ArrayList<Object>(Arrays.asList(JSON.parseArray("[\"48小时发货\",\"包邮\"]"))));

        PopUpView sheet = page.getWindow().getDecorView().findViewWithTag(PopUpView.class);
        assertEquals("48小时发货、包邮", text(sheet, R.id.pop_up_board_content));
    }

    @Test
    public void theServiceEventFromAViewInAPopUpWindowShowsTheSheetOnTheTopPage() {
        // A pop-up window has no content frame: the walk up from its view ends at the window's root.
        View inPopUp = new View(page);
        // The pop-up is anchored on clicked, but inPopUp lives in the pop-up's own window, so its
        // parent walk never meets this page's content frame.
        new PopupWindow(inPopUp, 100, 100).showAtLocation(clicked, Gravity.CENTER, 0, 0);
        // serviceDetail is a JSON array encoded as a string inside the outer JSON, so the handler
        // has to parse the data twice; the asserted title is the handler's own, not part of the
        // data.
        DRegisterCenter.shareCenter().getEventHandler("servicePopUp").handleEvent(inPopUp, "servicePopUp", null,
                JSON.parseObject("{\"data\":{\"serviceDetail\":\"[{\\\"serviceName\\\":\\\"7天无理由退货\\\"}]\"}}"), null);

        PopUpView sheet = page.getWindow().getDecorView().findViewWithTag(PopUpView.class);
        assertEquals("服务保障", text(sheet, R.id.pop_up_board_title));
    }

    @Test
    public void aCountdownOf99DaysOrMoreStaysHiddenAndStopsTicking() {
        NewChtCountDownView countdown = new NewChtCountDownView(page);
        // One-element array, so the anonymous listener can increment a count held outside it.
        int[] ticks = {0};
        countdown.setCountDownListener(new NewChtCountDownView.CountDownListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCountDownProcess(long originalTime, long curtime) {
                ticks[0]++;
            }
        });
        // 100 days is 8,640,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so the duration
        // has to travel as a long; being at least 99 days, it hides the view.
        countdown.setData(TimeUnit.DAYS.toMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, countdown.getVisibility());
        // Three idle seconds would give about three ticks if the countdown kept running; exactly
        // one tick shows it stopped after its first report.
        assertEquals(1, ticks[0]);
    }

    @Test
    public void theOfferPopPageEventOpensTheSheetPageWhichAsksForItsScene() {
        // The second argument carries a sceneName query parameter; the test checks that the opened
        // page puts that scene name into its layout request.
        DRegisterCenter.shareCenter().getEventHandler("offerPopPage").handleEvent(clicked, "offerPopPage",
                Arrays.asList("od_coupon", "https://cybert.m.1688.com/page/od_coupon.html?sceneName=od_coupon_pop",
                        JSON.parseObject("{\"offerId\":\"12345\"}"), "", "0.6"), null, null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent reaches, whether
        // it names its component or not.
        assertEquals(OfferPopPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(OfferPopPageActivity.class, intent).setup();
        // Runs the posted work so the new activity sends its layout request before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        MtopRequest request = Screens.request("mtop.alibaba.cybert.getLayoutProtocols");
        assertTrue(request.getData(), request.getData().contains("od_coupon_pop"));
    }

    @Test
    public void theUniversalPopupEventKeepsItsLinksFragmentOnceInTheSheetsContent() {
        // Hits are cleared so the loop below finds only the popus_appear hit caused by this event.
        UTAnalytics.getInstance().clearHits();
        DRegisterCenter.shareCenter().getEventHandler("odUniversalPopup").handleEvent(clicked, "odUniversalPopup",
                Arrays.asList("https://m.1688.com/page/service.html?offerId=12345#/detail"), null, null);
        ShadowLooper.idleMainLooper();

        String contentUrl = null;
        // The loop keeps the last popus_appear hit's contentUrl; null means the panel never
        // appeared.
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            if ("popus_appear".equals(hit.get("_field_arg1"))) {
                contentUrl = hit.get("contentUrl");
            }
        }
        assertNotNull(contentUrl);
        Uri content = Uri.parse(contentUrl);
        assertEquals("12345", content.getQueryParameter("offerId"));
        assertEquals("12x12x12x12", content.getQueryParameter("cornerRadius"));
        // The original query and fragment must survive while cornerRadius is added; a fragment
        // appended twice would make getFragment return more than "/detail".
        assertEquals("/detail", content.getFragment());
    }

    @Test
    public void theTitleWidgetIsRegisteredForItsNodeAndBuildsItself() {
        // DXOfferComponentPool.init() in setUp registered the builder under the node's id;
        // build(null) must return a fresh node of that class.
        assertTrue(RocDinamicxManager.getInstance().getDinamicXEngine().getWidgetBuilder(
                DXAMOfferDetailTitleView_24V1WidgetNode.DXAMOFFERDETAILTITLEVIEW_24V1_AMOFFERDETAILTITLEVIEW_24V1)
                .build(null) instanceof DXAMOfferDetailTitleView_24V1WidgetNode);
    }

    @Test
    public void theCouponSheetRendersTheCouponPageWithTheCouponData() {
        // An empty coupon list under COUPON_DATA_KEY is enough for the sheet to request its
        // layout.
        Intent intent = new Intent(app, GetCouponActivity.class).putExtra(GetCouponActivity.COUPON_DATA_KEY, "{\"coupons\":[]}");
        GetCouponActivity sheet = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        MtopRequest request = Screens.request("mtop.alibaba.cybert.getLayoutProtocols");
        assertTrue(request.getData(), request.getData().contains("chimera_6351"));
        sheet.findViewById(R.id.get_coupon_close_btn).performClick();
        // The close is checked only after 250 ms of looper time have passed, so isFinishing is
        // read after that delay.
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void theOfferErrorScreenWithoutAFilterShowsItsDefaultMessage() {
        // The legacy screen's unknown-id test (LegacyDetailScreenTest) shows the filter's message.
        Activity plain = Robolectric.buildActivity(OfferErrorActivity.class).setup().get();
        // Built with no intent extras, the screen falls back to its default message.
        assertEquals("该商品不存在或不可展示", text(plain.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void theBannerOfAnOfferWithoutSkusTurnsToItsNextImage() {
        SelectorPageView banner = new SelectorPageView(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(banner);
        // Two images and an empty skuImages list, so the pager holds only the offer's own images.
        banner.setData(JSON.parseObject("{\"offerId\":\"12345\",\"offerImgList\":"
                + "[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"],\"skuImages\":[]}", MainImagerVM.class));

        ((ViewPager) banner.findViewById(R.id.vp_image)).setCurrentItem(1);

        // Item 1 is zero-based, so the index label reads position plus one over the image count:
        // "2/2".
        assertEquals("2/2", text(banner, R.id.tv_index));
    }

    @Test
    public void theBannerShowsOnlyTheNewImagesAfterItsDataChanges() {
        SelectorPageView banner = new SelectorPageView(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(banner);
        banner.setData(JSON.parseObject("{\"offerId\":\"12345\",\"offerImgList\":"
                + "[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"],\"skuImages\":[]}", MainImagerVM.class));
        // Lets the first data set finish laying out its pages before the data is replaced.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        banner.setData(JSON.parseObject("{\"offerId\":\"12345\",\"offerImgList\":"
                + "[\"https://img.example/3.jpg\",\"https://img.example/4.jpg\"],\"skuImages\":[]}", MainImagerVM.class));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Two children, not four: the first set's pages are gone once the second set is shown.
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.vp_image)).getChildCount());
    }

    @Test
    public void aButtonWithAFutureEndTimeShowsItsCountdownInPlaceOfItsTitle() {
        CountDownButtonView button = new CountDownButtonView(page);
        ButtonItemModel item = new ButtonItemModel();
        item.name = "Order";
        // One hour ahead (3,600,000 ms), as a string of epoch milliseconds; an end time in the
        // future is what switches the title for the countdown.
        item.countDownBatchEndTime = String.valueOf(System.currentTimeMillis() + 3_600_000L);

        button.bindData(item);

        assertEquals(View.VISIBLE, button.findViewById(R.id.bottom_count_down).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.action_title).getVisibility());
    }
}
