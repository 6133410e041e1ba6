/*
 * Robolectric tests that open the pop-up through the router and drive the page it runs. setUp
 * starts the app afresh for each test. openPopup follows the link, checks that it resolves to
 * KuiklyPopupActivity and starts it through started. Tests then reach the page's Pager through the
 * render view, tap its texts or call its bridge modules. Module answers are collected by Answers
 * callbacks and awaited with waitFor or by idling the main looper, and every activity started
 * through started is torn down in tearDown.
 */
package com.alibaba.kuikly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.taobao.windvane.util.DPUtil;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.kuikly.popup.KuiklyPopupActivity;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.lite.activity.AINewInputActivity;
import com.alibaba.lite.accs.AccsEventRepository;
import com.alibaba.lite.base.sls.SLSLog;
import com.alibaba.lite.common.sls.SLSInitConfig;
import com.alibaba.lite.imagesearch.cam.MaAndImageActivity;
import com.alibaba.lite.launch.accs.LiteCommonAccsService;
import com.alibaba.lite.windvane.jsapi.LiteBridgeTest;
import com.alibaba.wireless.dlog.sls.SLSConfig;
import com.alibaba.wireless.ma.MaAlbumTest;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.next.next1688biz.module.AlbumBridgeModule;
import com.next.next1688biz.module.AccsBridgeModule;
import com.next.next1688biz.module.MtopBridgeModule;
import com.next.next1688biz.module.SLSBridgeModule;
import com.next.next1688biz.module.UTBridgeModule;
import com.taobao.login4android.Login;
import com.tencent.kuikly.core.pager.Pager;
import com.tencent.kuikly.core.render.android.KuiklyRenderView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import mtopsdk.mtop.server.ImageUploadServer;
import mtopsdk.mtop.server.LocalMtopServer;

import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.setting.KuiklySettingsTest.tap;
import static com.alibaba.lite.Screens.textView;
import static com.alibaba.lite.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Kuikly pop-up the router opens, the page it runs, and the native modules that page reaches. */
@RunWith(RobolectricTestRunner.class)
public class KuiklyPopupTest {

    /**
     * The query asks for heightRatio 0.6 and from=home. The first test checks the sheet height
     * against that ratio and reads from back out of the page's params.
     */
    private static final String POPUP_URL = "https://ai.kmppopup.lite.1688.com?pageName=multiMediaSelect&heightRatio=0.6&from=home";

    private Application app;
    /**
     * Filled by started, so tearDown can take each screen through the rest of its lifecycle.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Restarts the app as a new process would, which also signs out any user an earlier test
        // signed in, so each test signs in itself when it needs to.
        AppStarts.start(app);
        LocalMtopServer.clear();
        // Leaves only this test's own hits for the tracking test, which reads the last hit.
        UTAnalytics.getInstance().clearHits();
        // Drops activities the app's start launched, so the next started intent openPopup reads is
        // the router's.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : screens) {
            // Pause, stop and destroy in lifecycle order; destroying a resumed screen directly
            // would skip the earlier steps.
            controller.pause().stop().destroy();
        }
        // Runs the posts the destroyed screens left, so they do not spill into the next test.
        ShadowLooper.idleMainLooper();
    }

    private <T extends Activity> T started(ActivityController<T> controller) {
        screens.add(controller);
        // setup drives the activity to resumed and visible. The idle afterwards runs what the
        // screen posted while starting, so callers see it settled.
        T screen = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Follows the pop-up link through the router and opens the screen it starts. */
    private KuiklyPopupActivity openPopup() {
        Navn.from(app).to(Uri.parse(POPUP_URL));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router started a screen", intent);
        // The router's intent need not name a class, so it is resolved through the manifest to
        // check that it reaches the pop-up activity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(KuiklyPopupActivity.class.getName(), info.activityInfo.name);
        // Made explicit with the resolved class, so the built activity gets the intent exactly as
        // the router sent it.
        intent.setComponent(new ComponentName(app, info.activityInfo.name));
        return started(Robolectric.buildActivity(KuiklyPopupActivity.class, intent));
    }

    private static KuiklyRenderView renderView(Activity popup) {
        // The always-true test returns the first KuiklyRenderView found depth first under the
        // window's decor view.
        return find(popup.getWindow().getDecorView(), KuiklyRenderView.class, view -> true);
    }

    private static Pager page(Activity popup) {
        return renderView(popup).getPager();
    }

    /** What a page-side module call answers, kept as the page gets it. */
    private static final class Answers {
        /**
         * Answers are kept in arrival order, so index 0 is the first answer the page got.
         */
        final List<JSONObject> list = new ArrayList<>();

        kotlin.jvm.functions.Function1<JSONObject, Unit> callback() {
            // Module methods take a Kotlin Function1 returning Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return data -> {
                list.add(data);
                return Unit.INSTANCE;
            };
        }
    }

    @Test
    public void thePopupLinkOpensTheSheetAtItsHeightRunningThePageWhoseToolOpensItsLinkAndClosesThePopup() {
        // Signing in first lets the tool's link open directly;
        // aSignedOutUserIsAskedToSignInBeforeTheToolsLinkOpens covers the signed-out case.
        Login.signIn("2200000101", "buyer101", "sid-101", "token-101", null);
        KuiklyPopupActivity popup = openPopup();
        // The render view's grandparent is the sheet whose layout height the pop-up sets from
        // heightRatio.
        View sheet = (View) renderView(popup).getParent().getParent();
        // Screen height in dp is height pixels divided by density. For example, 800 px at density
        // 2 gives 400 dp, 0.6 of that is 240 dp, and dip2px turns it back into 480 px.
        float screenDp = app.getResources().getDisplayMetrics().heightPixels / app.getResources().getDisplayMetrics().density;
        assertEquals(DPUtil.dip2px(0.6f * screenDp), sheet.getLayoutParams().height);

        Pager page = page(popup);
        assertEquals("home", page.getPagerData().getParams().optString("from"));
        View shown = renderView(popup);
        assertNotNull(textView(shown, "拍照(最多3张)"));
        assertNotNull(textView(shown, "照片(最多3张)"));

        tap(shown, "开店赚钱");
        // The router opens the app's AI input page with the tool's type.
        Intent input = Screens.started();
        assertEquals(AINewInputActivity.class.getName(), screenOf(input));
        assertEquals("openShop", input.getStringExtra("type"));
        // Right after the tap the pop-up is still open; closing waits for the page's delayed
        // notification.
        assertFalse(popup.isFinishing());
        // 100 ms later the page posts its close notification, which the pop-up hears.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A further second of main-looper time runs what the close notification posts before the
        // finishing check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void thePhotoTileOpensTheCameraToHandTheShotBack() {
        Login.signIn("2200000101", "buyer101", "sid-101", "token-101", null);
        tap(renderView(openPopup()), "拍照(最多3张)");
        Intent camera = Screens.started();
        assertEquals(MaAndImageActivity.class.getName(), screenOf(camera));
        // Compared as the string "true", so a boolean extra would fail this check.
        assertEquals("true", camera.getStringExtra(MaAndImageActivity.CLOSE_WITH_PIC));
    }

    @Test
    public void aSignedOutUserIsAskedToSignInBeforeTheToolsLinkOpens() {
        // No sign-in here, and setUp left the session signed out, so the tool's tap leads to the
        // login screen instead.
        KuiklyPopupActivity popup = openPopup();
        tap(renderView(popup), "开店赚钱");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen opened", next);
        // Compared by class-name string, so this test needs no reference to the login class.
        assertEquals("com.alibaba.wireless.UnifyLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void thePagesMtopCallIsAnsweredByTheGatewayAndAnUnservedApiAnswersItsError() {
        Pager page = page(openPopup());
        MtopBridgeModule mtop = page.acquireModule(MtopBridgeModule.MODULE_NAME);
        Answers answers = new Answers();
        mtop.mtopRequest("mtop.1688.aiapp.quota.remaining.query", "1.0", "GET", 240,
                Collections.singletonMap("scene", "deep_research"), answers.callback());
        mtop.mtopRequest("mtop.lite.nobody.serves", "1.0", "GET", 240, Collections.emptyMap(), answers.callback());
        // The indexes below assume the quota answer arrives before the unserved one.
        waitFor(() -> answers.list.size() == 2);

        JSONObject quota = answers.list.get(0);
        assertTrue(quota.optBoolean("success"));
        // Expects the local gateway's answer for the quota API to carry 3 remaining.
        assertEquals(3, quota.optJSONObject("data").optInt("remaining"));
        JSONObject refused = answers.list.get(1);
        assertFalse(refused.optBoolean("success"));
        // An API nobody serves still answers the page, with success false and a non-empty retMsg,
        // rather than leaving the callback unanswered.
        assertFalse(refused.optString("retMsg").isEmpty());
    }

    @Test
    public void thePagesTrackingReachesUtAndSlsAndAccsMessagesReachThePage() {
        Pager page = page(openPopup());
        UTBridgeModule ut = page.acquireModule(UTBridgeModule.MODULE_NAME);
        ut.click("tools.open_shop", "Page_Popup", Collections.singletonMap("k", "v"));
        // The click is the newest hit, so the last entry of the list is read.
        Map<String, String> hit = UTAnalytics.getInstance().getHits().get(UTAnalytics.getInstance().getHits().size() - 1);
        assertEquals("tools.open_shop", hit.get(UTHitBuilders.FIELD_ARG1));
        assertEquals("Page_Popup", hit.get(UTHitBuilders.FIELD_PAGE));

        // The log service as the launcher sets it up once its credentials arrive.
        SLSLog.init(new SLSInitConfig(app));
        SLSConfig credentials = new SLSConfig();
        credentials.setAccessKeyId("id");
        credentials.setAccessKeySecret("secret");
        credentials.setSecurityToken("token");
        credentials.setEndPoint("https://sls.local");
        credentials.setProject("wireless-app-log");
        credentials.setLogStore("1688ai");
        SLSLog.setSLSConfig(credentials);
        SLSBridgeModule sls = page.acquireModule(SLSBridgeModule.MODULE_NAME);
        sls.log("kuikly_popup_test", Collections.singletonMap("k", "v"));
        waitFor(() -> ShadowLog.getLogsForTag("SLSProducer").stream().anyMatch(l -> l.msg.contains("kuikly_popup_test")));

        AccsBridgeModule accs = page.acquireModule(AccsBridgeModule.MODULE_NAME);
        Answers pushed = new Answers();
        // The page binds to the service before the message arrives; the idle lets the bind finish
        // first.
        accs.onBind("1688next", pushed.callback());
        ShadowLooper.idleMainLooper();
        // The repository is initialised before the service's onData delivers the message.
        AccsEventRepository.INSTANCE.initialize(app);
        // A JSON message for the service id bound above, sent as UTF-8 bytes.
        new LiteCommonAccsService().onData("1688next", null, "d1",
                "{\"action\":\"SHOW_TOAST\",\"params\":{\"text\":\"hi\"}}".getBytes(StandardCharsets.UTF_8), null);
        ShadowLooper.idleMainLooper();
        // Exactly one message reaches the page, and its data field carries the action name.
        assertEquals(1, pushed.list.size());
        assertTrue(pushed.list.get(0).optString("data").contains("SHOW_TOAST"));
    }

    @Test
    public void thePagesAlbumPicksThroughTheAppsPickerAndGetsThePhotosPath() throws Exception {
        // The camera and media-read permissions are granted up front, so the picker does not stop
        // to ask.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        MaAlbumTest.MediaStoreProvider.ROWS.clear();
        // Rows are cleared first, so only the row added below serves the MediaStore authority.
        Robolectric.setupContentProvider(MaAlbumTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = new File(app.getFilesDir(), "DCIM/Camera/p.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 PNG is written, so the file has a size and a modification time for its
            // row.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Row values: absolute path, size in bytes, last modified in seconds (milliseconds divided
        // by 1000), display name.
        MaAlbumTest.MediaStoreProvider.ROWS.add(new Object[]{photo.getAbsolutePath(), photo.length(), photo.lastModified() / 1000, "p.png"});

        KuiklyPopupActivity popup = openPopup();
        Answers picked = new Answers();
        ((AlbumBridgeModule) page(popup).acquireModule(AlbumBridgeModule.MODULE_NAME)).openAlbumPage(picked.callback());
        // The album module starts the picker for a result from the pop-up, so the request is read
        // from the pop-up's shadow.
        Intent pick = shadowOf(popup).getNextStartedActivityForResult().intent;
        ResolveInfo info = app.getPackageManager().resolveActivity(pick, 0);
        assertEquals(PhotoPickActivity.class.getName(), info.activityInfo.name);

        PhotoPickActivity picker = started(Robolectric.buildActivity(PhotoPickActivity.class,
                new Intent(pick).setComponent(new ComponentName(app, info.activityInfo.name))));
        RecyclerView grid = picker.findViewById(R.id.grid);
        // Waits for two items in the grid from the single row added above; position 1 is the item
        // checked below.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 480x800 makes the RecyclerView bind its view holders;
        // without that, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checklayout).performClick();
        // Committing finishes the picker with its result.
        picker.findViewById(R.id.btn_commit).performClick();
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent back to the pop-up as the answer to the same
        // request.
        shadowOf(popup).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked.list.size());
        assertTrue(picked.list.get(0).optBoolean("success"));
        // The page gets the path of the photo file written above, not a content URI.
        assertEquals(photo.getAbsolutePath(), picked.list.get(0).optString("localPath"));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the upload server
    public void thePagesAlbumUploadsAPhotoAndGetsItsUrlAndSavesThatImageIntoTheAlbum() throws Exception {
        File photo = LiteBridgeTest.photoToUpload(app);
        AlbumBridgeModule album = page(openPopup()).acquireModule(AlbumBridgeModule.MODULE_NAME);
        Answers answers = new Answers();
        album.uploadPhoto(photo.getAbsolutePath(), answers.callback());
        // The upload answers once; its toString is the failure message if success is false.
        waitFor(() -> answers.list.size() == 1);
        assertTrue(answers.list.get(0).toString(), answers.list.get(0).optBoolean("success"));
        String url = answers.list.get(0).optString("imageUrl");
        // The returned URL must be one the local upload server stored.
        assertTrue(url, LiteBridgeTest.uploaded(url));

        // The same Answers collects the save's answer as the second entry.
        album.savePhoto(url, answers.callback());
        waitFor(() -> answers.list.size() == 2);
        assertTrue(answers.list.get(1).toString(), answers.list.get(1).optBoolean("success"));
        // The save goes into a folder under the public DCIM directory, which must hold exactly one
        // file afterwards.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "1688").listFiles();
        assertEquals(1, saved.length);
        // The saved bytes must equal the upload server's stored bytes for the name after the URL's
        // last slash.
        assertArrayEquals(ImageUploadServer.stored().get(url.substring(url.lastIndexOf('/') + 1)), Files.readAllBytes(saved[0].toPath()));
    }
}
