/*
 * Robolectric tests for the lite developer screen reached from home's developer entry, and for the
 * scanner, route, capture and image viewer screens its rows lead to. openFromHome builds home,
 * taps the entry, and builds the screen from the started intent. row finds a settings list item by
 * its title text, and tapRow clicks it and returns the next started intent. setUp marks the app
 * debuggable, clears started activities and clears the local mtop server's request record;
 * tearDown clears that record again. Request checks therefore see only the current test's calls.
 * The gray test resets the process-wide Global gray flag itself.
 */
package com.alibaba.lite.developer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.dialog.lightoff.LightOffDialog;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.detail_ng.DetailPageTest;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.textView;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.texts;

/** The lite developer screen: opened from home's developer entry, and the work its own entries do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class LiteDeveloperTest {

    /**
     * Mtop API name whose recorded requests the image viewer test counts.
     */
    private static final String REMOVE_API = "mtop.1688.aiapp.collect.relation.remove";
    /**
     * Url that the viewer's fourth page must show and that the removal request must carry.
     */
    private static final String FOURTH_IMAGE =
            "https://cbu01.cdn.example/img/ibank/O1CN015Po34f2I3r8oqtBOC_!!2216204429231-0-cib.jpg";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // The OR adds the debuggable flag and keeps the application's other flags.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Drops activities that the app start opened, so started() later returns only what a
        // test's own tap started.
        shadowOf(app).clearNextStartedActivities();
        LocalMtopServer.clear();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    /** Home's developer entry, as a developer taps it; the started screen is then built. */
    private LiteDeveloperActivity openFromHome() {
        AINewMainActivity home = Robolectric.buildActivity(AINewMainActivity.class,
                new Intent(app, AINewMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // Clears what home started during setup, so started() returns the developer entry's
        // intent.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.tv_developer_entry).performClick();
        Intent started = started();
        // Gives the intent an explicit component naming the screen it resolves to, as the screen
        // would receive it.
        started.setComponent(new ComponentName(app, screenOf(started)));
        LiteDeveloperActivity screen = Robolectric.buildActivity(LiteDeveloperActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Depth-first search that returns the first ImageView whose tag equals url, or null when there
     * is none. A view with a null tag never matches, because the equals call is made on url.
     */
    private static ImageView imageTagged(View root, String url) {
        if (root instanceof ImageView && url.equals(root.getTag())) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = imageTagged(((ViewGroup) root).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The settings row (the list item) whose title is the given text. */
    private static View row(LiteDeveloperActivity screen, String title) {
        // The assert names the missing title, so a failure points to the row rather than giving a
        // bare NullPointerException.
        View view = textView(screen.findViewById(R.id.d_setting_list), title);
        assertNotNull("row " + title, view);
        // Climbs from the title text to the list's direct child, the item view that carries the
        // row's click handling.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Intent tapRow(LiteDeveloperActivity screen, String title) {
        // Cleared first so that started() returns the intent from this tap and not an earlier one.
        shadowOf(app).clearNextStartedActivities();
        row(screen, title).performClick();
        return started();
    }

    @Test
    public void homesDeveloperEntryOpensTheLiteScreenWithItsOwnSettingsAfterTheBaseOnes() {
        LiteDeveloperActivity screen = openFromHome();

        RecyclerView list = screen.findViewById(R.id.d_setting_list);
        // Three top-level items: the basic info block and the two settings groups, whose entries
        // are checked by text below.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("基础信息（点击复制）"));
        assertTrue(texts.contains("基本设置"));
        assertTrue(texts.contains("其他设置"));
        for (String entry : new String[]{"扫码", "MTOP 抓包", "路由跳转", "灰度环境(Cyber & H5)", "黑灯页测试",
                "切换首页为CyberPage", "开启JSError信息弹窗"}) {
            assertTrue(entry, texts.contains(entry));
        }
    }

    @Test
    public void theGraySwitchTurnsGrayModeOnAndSavesIt() {
        // Global's gray flag outlives the test, so it is set off before opening and set off again
        // at the end.
        Global.setGray(false);
        LiteDeveloperActivity screen = openFromHome();

        // The click goes to the toggle image inside the row, not to the row itself.
        row(screen, "灰度环境(Cyber & H5)").findViewById(R.id.imageView).performClick();

        assertTrue(Global.isGray());
        // The switch must also save its state under isGray in the isDinamicToolOpen preferences.
        assertTrue(app.getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE).getBoolean("isGray", false));
        Global.setGray(false);
    }

    @Test
    public void theCyberHomeSwitchStartsOnUntilItIsTurnedOff() {
        // Clearing the preferences leaves isCyberHomePageOpen unset, so the toggle shows its
        // default open icon.
        app.getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE).edit().clear().commit();
        LiteDeveloperActivity screen = openFromHome();
        ImageView toggle = row(screen, "切换首页为CyberPage").findViewById(R.id.imageView);
        assertEquals(R.drawable.icon_open, shadowOf(toggle.getBackground()).getCreatedFromResId());

        toggle.performClick();

        assertFalse(app.getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE).getBoolean("isCyberHomePageOpen", true));
        // A second opening reads the saved false and shows the closed icon.
        ImageView reopened = row(openFromHome(), "切换首页为CyberPage").findViewById(R.id.imageView);
        assertEquals(R.drawable.icon_closed, shadowOf(reopened.getBackground()).getCreatedFromResId());
    }

    private LiteDeveloperMaActivity openScanner() {
        // Camera permission is granted up front so the scanner's setup does not stop to ask for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent started = tapRow(openFromHome(), "扫码");
        // Both the explicit component and the resolved screen must be the scanner activity.
        assertEquals(LiteDeveloperMaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LiteDeveloperMaActivity.class.getName(), screenOf(started));
        LiteDeveloperMaActivity scanner = Robolectric.buildActivity(LiteDeveloperMaActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // Cleared so the scan tests see only what a scan result starts.
        shadowOf(app).clearNextStartedActivities();
        return scanner;
    }

    /**
     * Wraps the text as the only code in a multi-code scan result, the form onResultMa receives.
     */
    private static MultiMaScanResult scanned(String text) {
        MaScanResult code = new MaScanResult();
        code.text = text;
        MultiMaScanResult result = new MultiMaScanResult();
        result.maScanResults = new MaScanResult[]{code};
        return result;
    }

    @Test
    public void aScannedLinkIsOpenedThroughTheRouterAndTheScannerCloses() {
        LiteDeveloperMaActivity scanner = openScanner();

        // The result is handed straight to onResultMa, with no camera involved.
        scanner.onResultMa(scanned("https://developer.lite.1688.com/"));

        Intent opened = started();
        // The router resolves the link to the developer action, and QRCodeAction marks the start
        // as coming from a scan.
        assertEquals("com.alibaba.lite.action.developer", opened.getAction());
        assertTrue(opened.getBooleanExtra("QRCodeAction", false));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedTextThatIsNoLinkLeavesTheScannerOpen() {
        LiteDeveloperMaActivity scanner = openScanner();

        scanner.onResultMa(scanned("just some text"));

        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theImageViewerOpensOnTheFourthImageAndUncollectingItAsksTheServer() {
        LiteDeveloperActivity screen = openFromHome();

        // This row opens the image viewer dialog, checked below as a LightOffDialog.
        row(screen, "黑灯页测试").performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LightOffDialog);
        assertTrue(dialog.isShowing());
        TextView index = dialog.findViewById(R.id.tv_image_index);
        // The index text shows the fourth of six images as current.
        assertEquals("4/6", index.getText().toString());
        // The shown page's image was asked for through the app's image service (the view keeps the url).
        assertNotNull(imageTagged(dialog.findViewById(R.id.vp_media), FOURTH_IMAGE));
        ImageView fav = dialog.findViewById(R.id.iv_fav);
        // An orange fill (0xFFFF6000) marks the image as collected; after the tap, the test waits
        // for white.
        assertEquals(0xFFFF6000, ((GradientDrawable) fav.getDrawable()).getColor().getDefaultColor());

        dialog.findViewById(R.id.layout_fav).performClick();
        waitFor(() -> ((GradientDrawable) fav.getDrawable()).getColor().getDefaultColor() == 0xFFFFFFFF);

        List<String> removals = new ArrayList<>();
        // Keeps the data of each recorded request to the removal API; exactly one must exist,
        // naming the fourth image and the AI-generated-image collect type.
        for (MtopRequest request : LocalMtopServer.requests()) {
            if (REMOVE_API.equals(request.getApiName())) {
                removals.add(request.getData());
            }
        }
        assertEquals(1, removals.size());
        String data = removals.get(0);
        assertTrue(data, data.contains(FOURTH_IMAGE));
        assertTrue(data, data.contains("COLLECT_AI_GENERATE_IMAGE"));
        assertEquals(0xFFFFFFFF, ((GradientDrawable) fav.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void savingAnImageThatCannotBeDownloadedSaysTheSaveFailed() {
        LiteDeveloperActivity screen = openFromHome();
        row(screen, "黑灯页测试").performClick();
        ShadowLooper.idleMainLooper();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Media permission is granted so the save goes on to the download instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        viewer.findViewById(R.id.layout_download).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the first ListView inside the latest popup's content; the predicate accepts any
        // list.
        android.widget.ListView menu = com.alibaba.lite.Screens.find(
                shadowOf(app).getLatestPopupWindow().getContentView(), android.widget.ListView.class, list -> true);
        // Builds the menu's first row through the adapter; its title must be the save-current
        // entry, and clicking it starts the save.
        View saveCurrent = menu.getAdapter().getView(0, null, menu);
        assertEquals("保存当前图片", ((TextView) saveCurrent.findViewById(R.id.v6_title_item_tv)).getText().toString());
        // Reset so that toastText reads only the toast this save produces.
        ShadowToast.reset();
        saveCurrent.performClick();

        // The downloader has no network here, so no image reaches the album.
        waitFor("the save ends", () -> com.alibaba.lite.Screens.toastText() != null);
        assertEquals("图片下载失败，请稍后重试", com.alibaba.lite.Screens.toastText());
    }

    @Test
    public void theRouteScreenOpensTheTypedLink() {
        Intent started = tapRow(openFromHome(), "路由跳转");
        assertEquals(DebugRouteActivity.class.getName(), screenOf(started));
        DebugRouteActivity route = Robolectric.buildActivity(DebugRouteActivity.class, started).setup().get();

        ((EditText) route.findViewById(R.id.et_employee_id)).setText("https://developer.lite.1688.com/");
        route.findViewById(R.id.btn_start_capture).performClick();

        // The typed link is routed to the developer action, the same one the scanner test sees.
        assertEquals("com.alibaba.lite.action.developer", started().getAction());
    }

    @Test
    public void theRouteEntriesOpenTheAppsOwnScreens() throws Exception {
        // The detail route's own host passes the router's white list only as the remote list gives it.
        OrangeConfig.getInstance().setCustomConfig("android_navigate_white_list", DetailPageTest.WHITE_LIST);
        // The app is started again after the config is set, so startup reads the new white list.
        AppStarts.start(app);
        LiteDeveloperActivity screen = openFromHome();
        // Pairs of row title and the activity class name the tap must resolve to.
        String[][] entries = {
                {"半浮层测试", "com.alibaba.wireless.semfloat.SemiFloatActivity"},
                {"Deep Research测试", "com.alibaba.lite.research.view.ResearchReportActivity"},
                {"新详情容器测试(路由替换)", "com.alibaba.wireless.semfloat.SemiFloatActivity"},
                {"新详情容器测试(单商品)", "com.alibaba.wireless.windvane.web.AliWebViewCommonActivity"},
                {"OD测试-771637424590", "com.alibaba.wireless.detail_ng.DetailActivity"},
                {"Cyber 测试页面", "com.alibaba.wireless.cyber.v2.activity.CyberGatewayActivity"},
                {"miniSearch测试页面", "com.alibaba.lite.search.minisearch.MiniSearchSemiFloatActivity"}};
        for (String[] entry : entries) {
            Intent started = tapRow(screen, entry[0]);
            // entry[0] is the assert message, so a failure names the row that went wrong.
            assertEquals(entry[0], entry[1], screenOf(started));
        }

        // This row opens a popup menu, not an activity.
        row(screen, "更多菜单测试").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theRouteScreenRefusesAnEmptyLink() {
        // Built with no intent, so the link field starts empty.
        DebugRouteActivity route = Robolectric.buildActivity(DebugRouteActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();

        route.findViewById(R.id.btn_start_capture).performClick();

        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMtopCaptureScreenOpensTheCapturePageForTheEmployeeAndCloses() {
        Intent started = tapRow(openFromHome(), "MTOP 抓包");
        assertEquals(EasyMockSettingActivity.class.getName(), screenOf(started));
        EasyMockSettingActivity capture = Robolectric.buildActivity(EasyMockSettingActivity.class, started).setup().get();
        // Cleared so started() returns the capture page that the button opens.
        shadowOf(app).clearNextStartedActivities();

        ((EditText) capture.findViewById(R.id.et_employee_id)).setText("12345");
        ((CheckBox) capture.findViewById(R.id.cb_capture_all_requests)).setChecked(true);
        capture.findViewById(R.id.btn_start_capture).performClick();

        // String.valueOf turns missing data into "null", so the contains check fails with the
        // value shown.
        String opened = String.valueOf(started().getData());
        // Employee id 12345 and the checked capture-all box must appear as these query parameters.
        assertTrue(opened, opened.contains("userId=12345&enableResourceUpload=true&expireTime=0"));
        assertTrue(capture.isFinishing());
    }
}
