/*
 * Drives MaAndImageActivity under Robolectric from start to finish. Each test opens the page
 * through Navn from a plain activity (cameraPage). It then acts on the page's buttons, its photo
 * strip or its scan service, and checks what comes out: the search intent, the EventBus event or
 * the JSON the bridge answers with. Two static fakes carry device state between the helpers and
 * the page: DeviceCamera.frame is what the shutter returns, and MediaStoreProvider.ROWS is what
 * media queries see, filled by photo(). setUp must run first: it starts the app, empties the
 * started-activity queue, installs the provider, adds a back camera and grants CAMERA. tearDown
 * then winds down every controller kept in screens.
 */
package com.alibaba.lite.imagesearch.cam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.imagesearch.common.ImageSelectedEvent;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.waitFor;

/**
 * The camera image-search page, opened through the app's router (ImageSearchInterceptor): a shot,
 * an album pick or a recent photo goes to the image search, a code seen by the scan engine is
 * handled, and the search page's PhotoSearchEvent bridge cuts the regions out of the sent picture.
 * The camera and the media store are devices: the test gives the phone a back camera whose shutter
 * delivers a JPEG, and a media store with the rows a test adds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageSearchCameraTest.DeviceCamera.class)
public class ImageSearchCameraTest {

    /** The phone's camera: a shot is the JPEG frame the test put in front of it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Shared by every test and not reset in setUp, so each test that presses the shutter sets
         * its own frame first.
         */
        static byte[] frame = new byte[0];

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is fed, and it gets null in place of the Camera; the shutter
            // and raw callbacks are never called.
            if (jpeg != null) {
                jpeg.onPictureTaken(frame, null);
            }
        }
    }

    /** The device's media store: rows of (path, date added); a picked content URI answers its row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row is {absolute path, date added as text}, and its index in the list is the id
         * that a content URI ends in. The list is static, so setUp clears it before every test.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only these two columns exist; the projection, selection, arguments and sort order
            // asked for are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            String id = uri.getLastPathSegment();
            // Walking backwards returns the newest row first. With a.png at index 0 and b.png at
            // index 1, a query whose last segment is media yields b then a, while a URI ending in
            // 1 yields b alone. Any other last segment, or an empty list, gives an empty cursor.
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                if ("media".equals(id) || String.valueOf(i).equals(id)) {
                    cursor.addRow(ROWS.get(i));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Rows enter only through photo(); writes through the resolver change nothing and report
         * null or zero.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Collects the picture path of each ImageSelectedEvent posted on the default EventBus while it
     * is registered.
     */
    public static class PictureReceiver {
        final List<String> paths = new ArrayList<>();

        @Subscribe
        public void onEvent(ImageSelectedEvent event) {
            paths.add(event.getPicPath());
        }
    }

    private Application app;
    /**
     * Every controller a helper builds, including the plain activities that links are sent from,
     * so that tearDown can wind each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // started() must see only what a test triggers, so the intents the app start queued are
        // taken off first.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // ROWS is static and would otherwise carry photos over from the previous test.
        MediaStoreProvider.ROWS.clear();
        // Registered under the media authority, so the page's content queries on that authority
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The shadow knows no cameras until one is added; here a single back-facing camera gets id
        // 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Only CAMERA is granted here; the media-read permissions are granted only in the tests
        // that check the album or the photo strip.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : screens) {
            // Each controller goes from resumed through pause, stop and destroy, in the order it
            // was built.
            controller.pause().stop().destroy();
        }
        // Runs whatever the destroys posted to the main looper before the next test starts.
        ShadowLooper.idleMainLooper();
    }

    /** Whether some thread is inside a task (an inner class) of the type. */
    private static boolean running(Class<?> type) {
        // Looks at every live thread's stack. For a type named T, a frame of class T$1 counts, but
        // a frame of T itself does not.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(type.getName() + "$"));
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image; only its width and height matter to the size checks that follow.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File photo(String name, int width, int height, String dateAdded) throws Exception {
        // Writes a blank PNG of the given size under the app's files directory and appends its
        // row. The file's id for a content URI is therefore the number of photos added before it
        // in the same test.
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.ROWS.add(new String[]{file.getAbsolutePath(), dateAdded});
        return file;
    }

    /** Opens the page through the router as the app's links do, and brings it up with its camera surface. */
    private MaAndImageActivity cameraPage(String url, Intent extras) {
        // Links are opened from a screen (the interceptor's flags need an activity to start from).
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class);
        // Kept so that tearDown destroys it.
        screens.add(from);
        // The extras, which may be null, go with the link to the router.
        Navn.from(from.setup().get()).to(Uri.parse(url), extras);
        Intent intent = started();
        assertEquals("android.alibaba.lite.campage", intent.getAction());
        // Resolving through the manifest makes the test fail if the action stops leading to
        // MaAndImageActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the camera action has a screen", info);
        assertEquals(MaAndImageActivity.class.getName(), info.activityInfo.name);
        // Built from the started intent, so the link's query and extras reach the page.
        ActivityController<MaAndImageActivity> controller = Robolectric.buildActivity(MaAndImageActivity.class, intent);
        screens.add(controller);
        MaAndImageActivity page = controller.setup().get();
        SurfaceView surface = page.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder();
        // The fake holder reports no surface on its own, so surfaceCreated is called on each
        // registered callback. A copy of the list is walked in case a callback adds or removes
        // callbacks.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Runs whatever the page posted to the main looper during setup and surface creation.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static Uri searched(Intent intent) {
        // Every search leaves as a VIEW intent to the image-search host; its query parameters
        // carry the picture and where it came from.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("image-search.example", uri.getHost());
        return uri;
    }

    /** Calls the page's JS bridge by name, as the search page's script does. */
    private WVCallBackContext callBridge(String action, String params) {
        // Each call opens a new search web page through the router, keeps its controller in
        // screens and uses the AliWebView inside it.
        Navn.from(app).to(Uri.parse("https://air.m.1688.com/kapp/x-search?scene=image_search"));
        Intent intent = started();
        ActivityController<AliWebViewCommonActivity> controller = Robolectric.buildActivity(AliWebViewCommonActivity.class, intent);
        screens.add(controller);
        Activity web = controller.setup().get();
        AliWebView view = (AliWebView) find(web.getWindow().getDecorView(), WebView.class, found -> true);
        // The callback context has no web view; the caller reads the outcome afterwards through
        // isSucceeded and getLastResult.
        WVCallBackContext callback = new WVCallBackContext(null);
        view.getWVPluginEntryManager().execute("PhotoSearchEvent", action, params, callback);
        return callback;
    }

    @Test
    public void theCameraLinkOpensTheCameraPageWithTheCameraRunning() {
        MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/", null);

        assertFalse(page.isFinishing());
        // The extra is the string false even though the link carries no closeWithPic query.
        assertEquals("false", page.getIntent().getStringExtra(MaAndImageActivity.CLOSE_WITH_PIC));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ma_image_hint).getVisibility());
        MPaasScanServiceImpl service = (MPaasScanServiceImpl) page.bqcScanService;
        assertNotNull("the camera is open", service.getCamera());
        // Image-search mode: the code engine is set up but does not decode the preview.
        waitFor(() -> service.getEngineCallback("MA") == page);
        assertFalse(service.isScanEnable());
    }

    @Test
    public void aShotGoesToTheImageSearchAsAScaledJpegAndItsSearchPageCutsTheRegionsOut() throws Exception {
        // Landscape 800x600, so both the upright turn and the scaling show in the sent size.
        DeviceCamera.frame = jpeg(800, 600);
        MaAndImageActivity page = cameraPage("https://imagesearch.cam.lite.1688.com/", null);

        // btn_action is the shutter; DeviceCamera hands the frame straight to the JPEG callback.
        page.findViewById(R.id.btn_action).performClick();
        ShadowLooper.idleMainLooper();

        Uri search = searched(started());
        assertEquals("take", search.getQueryParameter("from"));
        // A shot has no media-store date, so the parameter is present but empty.
        assertEquals("", search.getQueryParameter("imageDateAdded"));
        String sent = search.getQueryParameter("imageUrl");
        // The sent file is a new copy written under the app's files directory.
        assertTrue(sent, sent.startsWith(new File(app.getFilesDir(), "1688").getAbsolutePath()));
        // The shot is turned upright (600x800) and scaled so that it fits 640x320 sides: 320 short.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent, bounds);
        assertEquals(320, bounds.outWidth);
        // 800 × 320 / 600 = 426.7, rounded to 427.
        assertEquals(427, bounds.outHeight);

        // Regions are "left,right,top,bottom"; each cut is shrunk to fit 120x120.
        WVCallBackContext answer = callBridge("imageSearchRegionList",
                "{\"yolocropRegion\":[\"10,250,20,80\",\"100,160,200,260\"],\"picPath\":\"" + sent + "\"}");
        assertEquals(Boolean.TRUE, answer.isSucceeded());
        // The list may sit at the top level of the answer or one object down; findArray covers
        // both.
        JSONArray cuts = findArray(JSON.parseObject(answer.getLastResult()), "targetsImageAddress");
        assertEquals(2, cuts.size());
        Bitmap first = BitmapFactory.decodeFile(cuts.getString(0));
        assertEquals(120, first.getWidth());
        // First region: 250 − 10 = 240 wide and 80 − 20 = 60 tall, scaled by 120 / 240 = 0.5 to
        // 120x30.
        assertEquals(30, first.getHeight());
        Bitmap second = BitmapFactory.decodeFile(cuts.getString(1));
        assertEquals(60, second.getWidth());
        // Second region: 60x60 already fits 120x120 and keeps its size, so this cut is not
        // enlarged.
        assertEquals(60, second.getHeight());
    }

    /**
     * Searches the answer, then each of its direct JSONObject values, for the key, one level deep
     * only. The first object holding the key wins, and a miss fails the test with the whole answer
     * in the message.
     */
    private static JSONArray findArray(JSONObject answer, String key) {
        if (answer.containsKey(key)) {
            return answer.getJSONArray(key);
        }
        for (Object value : answer.values()) {
            if (value instanceof JSONObject && ((JSONObject) value).containsKey(key)) {
                return ((JSONObject) value).getJSONArray(key);
            }
        }
        throw new AssertionError("no " + key + " in " + answer);
    }

    @Test
    public void aPhotoPickedInTheAlbumGoesToTheImageSearchWithItsDate() throws Exception {
        // Granted so that the page's reads of the media store are allowed.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        photo("older.png", 40, 30, "1700000000");
        // Added second, so its id is 1 and it carries the later date.
        File picked = photo("shoe.png", 40, 30, "1700000100");
        MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/", null);
        waitFor(() -> page.findViewById(R.id.ll_five_picture).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.iv_picture_more).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the album is opened", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The URI ends in 1, so MediaStoreProvider answers with shoe.png's row and its date
        // 1700000100.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Uri search = searched(started());
        assertEquals("album", search.getQueryParameter("from"));
        assertEquals("1700000100", search.getQueryParameter("imageDateAdded"));
        String sent = search.getQueryParameter("imageUrl");
        // The page sends a copy of the picked file, which still decodes to the original 40x30.
        assertNotEquals("a copy is sent, not the album's file", picked.getAbsolutePath(), sent);
        Bitmap copy = BitmapFactory.decodeFile(sent);
        assertEquals(40, copy.getWidth());
        assertEquals(30, copy.getHeight());
    }

    @Test
    public void theRecentPhotosStripShowsTheStoresNewestAndATapSearchesIt() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // a.png gets id 0 and date 1, b.png gets id 1 and date 2; the provider lists b first.
        photo("a.png", 40, 30, "1");
        photo("b.png", 40, 30, "2");
        MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/", null);
        waitFor(() -> page.findViewById(R.id.ll_five_picture).getVisibility() == View.VISIBLE);

        assertEquals(View.INVISIBLE, page.findViewById(R.id.imageview_album).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_picture_2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_picture_3).getVisibility());

        page.findViewById(R.id.iv_picture_3).performClick();
        // Idling lets the click handler finish before the check that nothing was started.
        ShadowLooper.idleMainLooper();
        assertNull("an empty slot does nothing", shadowOf(app).getNextStartedActivity());

        // Rows come newest first, and this slot searches a.png, the second row returned, as its
        // date of 1 shows.
        page.findViewById(R.id.iv_picture_2).performClick();
        Uri search = searched(started());
        assertEquals("1", search.getQueryParameter("imageDateAdded"));
        assertEquals("album", search.getQueryParameter("from"));
    }

    @Test
    public void withoutPhotosTheStripStaysHidden() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/", null);
        View panel = page.findViewById(R.id.rl_photo_content);
        // Bottom padding on the panel is taken as the sign that the page has set it up, so the
        // hidden strip is checked after the page had its chance to fill it.
        waitFor(() -> panel.getPaddingBottom() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.ll_five_picture).getVisibility());
    }

    @Test
    public void withCloseWithPicTheShotGoesBackToTheCallerInsteadOfSearching() {
        // Landscape, so the upright turn shows in the picture the caller receives.
        DeviceCamera.frame = jpeg(200, 100);
        PictureReceiver receiver = new PictureReceiver();
        // The default EventBus is shared by the whole process, so the finally block unregisters
        // the receiver even when an assertion fails.
        EventBus.getDefault().register(receiver);
        try {
            // closeWithPic=true in the link replaces the search with a finish and an
            // ImageSelectedEvent.
            MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/?closeWithPic=true", null);
            page.findViewById(R.id.btn_action).performClick();
            ShadowLooper.idleMainLooper();

            assertTrue(page.isFinishing());
            assertNull("no search", shadowOf(app).getNextStartedActivity());
            assertEquals(1, receiver.paths.size());
            // The caller gets the shot as taken (turned upright), not the search copy.
            Bitmap shot = BitmapFactory.decodeFile(receiver.paths.get(0));
            assertEquals(100, shot.getWidth());
            assertEquals(200, shot.getHeight());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }

    @Test
    public void inScanModeACodeFromTheEngineStopsScanningAndIsReported() {
        // MODE_SCAN switches the page from image search to decoding codes in the preview.
        MaAndImageActivity page = cameraPage("https://scan.lite.1688.com/",
                new Intent().putExtra(MaAndImageActivity.MODE_TYPE, MaAndImageActivity.MODE_SCAN));
        MPaasScanServiceImpl service = (MPaasScanServiceImpl) page.bqcScanService;
        // The page registers the engine off the UI thread, and that task turns scanning on as its
        // last step: it has to be done, or it turns scanning back on after the result.
        waitFor(() -> service.getEngineCallback("MA") != null && service.isScanEnable() && !running(BaseMaActivity.class));

        // One QR result in one frame, handed to the engine callback the way the scan engine
        // delivers it.
        MaScanResult code = new MaScanResult();
        code.text = "https://m.1688.com/offer/1.html";
        code.type = MaScanType.QR;
        MultiMaScanResult frame = new MultiMaScanResult();
        frame.maScanResults = new MaScanResult[]{code};
        ((MaScanCallback) service.getEngineCallback("MA")).onResultMa(frame);

        assertFalse("scanning stops on a result", service.isScanEnable());
        assertEquals("扫码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBridgeRefusesEmptyParamsAndCutsARegionReachingTheEdge() throws Exception {
        // Empty params are refused with a failed callback rather than a thrown exception.
        WVCallBackContext empty = callBridge("imageSearchRegionList", "");
        assertEquals(Boolean.FALSE, empty.isSucceeded());

        File picture = photo("p.png", 300, 200, "1");
        // 0,300,0,100 spans the full 300 width and half the 200 height, giving 300x100; scaled by
        // 120 / 300 = 0.4, that is 120x40.
        WVCallBackContext edge = callBridge("imageSearchRegionList",
                "{\"yolocropRegion\":[\"0,300,0,100\"],\"picPath\":\"" + picture.getAbsolutePath() + "\"}");
        assertEquals(Boolean.TRUE, edge.isSucceeded());
        JSONArray cuts = findArray(JSON.parseObject(edge.getLastResult()), "targetsImageAddress");
        Bitmap cut = BitmapFactory.decodeFile(cuts.getString(0));
        assertEquals(120, cut.getWidth());
        assertEquals(40, cut.getHeight());
    }

    @Test
    public void theBridgeCutsAPictureGivenAsAFileUrl() throws Exception {
        File picture = photo("f.png", 300, 200, "1");
        WVCallBackContext answer = callBridge("imageSearchRegionList",
                "{\"yolocropRegion\":[\"0,150,0,100\"],\"picPath\":\"file://" + picture.getAbsolutePath() + "\"}");

        JSONArray cuts = findArray(JSON.parseObject(answer.getLastResult()), "targetsImageAddress");
        assertEquals(1, cuts.size());
        Bitmap cut = BitmapFactory.decodeFile(cuts.getString(0));
        assertEquals(120, cut.getWidth());
        assertEquals(80, cut.getHeight());
    }
}
