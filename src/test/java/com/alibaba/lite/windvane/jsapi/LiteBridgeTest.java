/*
 * Opens a web page through the router in Robolectric and calls the app's WindVane bridge plugins
 * by name through the page's entry manager, as page script does, then checks each plugin's
 * answers. setUp routes a bridge URL, builds whichever activity the package manager resolves, and
 * keeps its WVUCWebView. call wraps a WVCallBackContext whose listener records each answer as
 * "success json", and only asserts that there is exactly one answer with the expected flag before
 * parsing its JSON. The album tests back the media store with the Photos provider, filled from its
 * static ROWS, and the upload tests point the photo upload host at the local upload server that
 * photoToUpload starts, checking stored images with uploaded.
 */
package com.alibaba.lite.windvane.jsapi;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.lite.R;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.Screens;
import com.alibaba.lite.util.PermissionActivity;
import com.alibaba.wireless.container.windvane.AliWindvaneActivity;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.core.AliWvConstant;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.login4android.Login;

import mtopsdk.mtop.server.ImageUploadServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.find;

/** The lite web bridge plugins, called by bridge name from a web page as a page script does. */
@RunWith(RobolectricTestRunner.class)
public class LiteBridgeTest {

    private Application app;
    /**
     * The web view that every call runs in; setUp sets it once per test.
     */
    private WVUCWebView page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Drains every start queued by the app start, so the next started intent is the one the
        // route below produces.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        Navn.from(app).to(Uri.parse("https://page.1688.com/bridge.html"));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the lite web screen is started", intent);
        // The activity class is loaded by name from the resolved activity info, so the test builds
        // whatever screen the manifest maps this URL's intent to.
        Activity screen = Robolectric.buildActivity(activityClass(
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name), intent).setup().get();
        // Takes the first WVUCWebView found in the decor view tree; the predicate accepts any
        // match.
        page = find(screen.getWindow().getDecorView(), WVUCWebView.class, view -> true);
        assertNotNull("the screen holds the page's web view", page);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        // Class.forName returns Class<?>, so the cast is unchecked.
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Calls bridge.action(params) as the page's script would and returns the answers ("true {...}" / "false {...}"). */
    private List<String> call(String bridge, String action, String params) {
        // The listener appends every answer to this list, so a plugin that answers several times,
        // as a stream does, or never, as a log with a bizCode does, shows in the list's size.
        List<String> answers = new ArrayList<>();
        // The callback id "1" and the bridge and action names mirror a call made by a page's
        // script.
        WVCallBackContext callback = new WVCallBackContext(page, "1", bridge, action);
        callback.setResultListener((success, json) -> answers.add(success + " " + json));
        page.getEntryManager().execute(bridge, action, params, callback);
        // Answers posted to the main looper are collected before returning; answers that arrive
        // later still land in the same list, and the stream test relies on this by polling.
        ShadowLooper.idleMainLooper();
        return answers;
    }

    private static JSONObject only(List<String> answers, boolean success) {
        // Example: for "true {"data":"cup"}" with success true, both checks pass and
        // {"data":"cup"}, the text after the first space, is parsed.
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith(success + " "));
        return JSON.parseObject(answers.get(0).substring(answers.get(0).indexOf(' ') + 1));
    }

    @Test
    public void storageKeepsWhatThePagePutsAndForgetsWhatItRemoves() {
        only(call("StorageHandler", "put", "{\"key\":\"draft\",\"value\":\"cup\"}"), true);
        assertEquals("cup", only(call("StorageHandler", "get", "{\"key\":\"draft\"}"), true).getString("data"));

        only(call("StorageHandler", "remove", "{\"key\":\"draft\"}"), true);
        // After remove, get still succeeds, but its data is the empty string.
        assertEquals("", only(call("StorageHandler", "get", "{\"key\":\"draft\"}"), true).getString("data"));
    }

    @Test
    public void loginInfoFollowsTheSession() {
        // Before sign-in the plugin still answers successfully, with isLogin false.
        assertFalse(only(call("AliLoginHandler", "getLoginInfo", null), true).getBooleanValue("isLogin"));

        // The last argument is the extra login JSON; its loginId is what the plugin is expected to
        // return as nick.
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1",
                "{\"1688ext\":{\"loginId\":\"buyer01\",\"memberId\":\"b2b-2200000001\"}}");
        ShadowLooper.idleMainLooper();
        JSONObject info = only(call("AliLoginHandler", "getLoginInfo", null), true);
        assertTrue(info.getBooleanValue("isLogin"));
        assertEquals("buyer01", info.getString("nick"));
    }

    @Test
    public void logNeedsABizCodeAndAnUnknownActionIsRefused() {
        // A log without bizCode is refused with the plain text "no bizCode error" rather than
        // JSON, so the whole answer list is compared as a string; with a bizCode the plugin sends
        // no answer at all.
        assertEquals("[false no bizCode error]", call("AIRealLogHandler", "log", "{\"a\":\"1\"}").toString());
        assertTrue(call("AIRealLogHandler", "log", "{\"bizCode\":\"search\",\"q\":\"cup\"}").isEmpty());

        // clear is not an action StorageHandler takes, so the single failure answer carries
        // NO_HANDLER in ret.
        assertTrue(only(call("StorageHandler", "clear", "{}"), false).getString("ret").contains("NO_HANDLER"));
    }

    @Test
    public void aPageEnterWithoutAPageNameIsAnswered() {
        List<String> answers = call("AliUTHandler", "toUT", "{\"eventId\":\"2001\",\"arg1\":\"bridge\"}");
        // The event carries no page name; only the start of the success message is checked, so
        // later fields do not matter.
        assertTrue(answers.toString(), answers.get(0).startsWith("true {\"message\":\"success to send ut\""));
    }

    @Test
    public void destroyingASingleWebViewIsAnswered() {
        only(call("AliPopupMessage", "destroySingleWeb", "{\"singleWebScene\":\"ai_chat\"}"), true);
    }

    @Test
    public void aSkuCallIsAnsweredByTheSkuPluginThatOpensThePanel() {
        List<String> answers = call("AliSkuHandler", "addCart", "{\"offerId\":\"6001\",\"sk\":\"sk-7\"}");

        assertTrue(answers.toString(), answers.get(0).startsWith("true "));
        // The answer is checked only for success; the opened panel shows up as the latest dialog,
        // which must be a PopPageWindow.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof PopPageWindow);
    }

    @Test
    public void anMtopStreamRequestIsAnsweredByTheGatewayInStages() {
        List<String> answers = call("AliMtopWVPlugin", "streamRequest",
                "{\"api\":\"mtop.1688.aiapp.quota.remaining.query\",\"data\":{\"scene\":\"deep_research\"}}");
        // Up to 50 rounds, each draining the looper and moving the clock by 20 ms (about one
        // simulated second in all), run until all three stream stages have arrived.
        for (int i = 0; i < 50 && answers.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
        }
        assertEquals(answers.toString(), 3, answers.size());
        // substring(5) strips the five characters of "true "; only is not used here because the
        // call yields three answers.
        assertEquals("init", JSON.parseObject(answers.get(0).substring(5)).getString("streamStatus"));
        JSONObject data = JSON.parseObject(answers.get(1).substring(5));
        assertEquals("receiving", data.getString("streamStatus"));
        assertEquals("mtop.1688.aiapp.quota.remaining.query", data.getString("api"));
        // The receiving stage carries the gateway's response under data and echoes the api name.
        assertTrue(data.getJSONObject("data").containsKey("remaining"));
        assertEquals("finish", JSON.parseObject(answers.get(2).substring(5)).getString("streamStatus"));

        // Without data.api the plugin refuses at once, with one failure answer whose msg names the
        // missing field.
        assertEquals("data.api is empty", only(call("AliMtopWVPlugin", "streamRequest", "{\"data\":{}}"), false).getString("msg"));
    }

    /** The phone's photos as the media store lists them, for the columns a query asks. */
    public static class Photos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; each test clears and fills the
         * list before registering the provider.
         */
        static final List<Map<String, Object>> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the requested projection; with none, the first row's keys become the columns,
            // or there are no columns when ROWS is empty. Rows are LinkedHashMaps, so the key
            // order is the order of insertion.
            String[] columns = projection != null ? projection : ROWS.isEmpty() ? new String[0] : ROWS.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : ROWS) {
                // Only the first selection argument is honoured, matched against the row's DATA
                // path; with no arguments every row is returned. For example, the argument
                // "/x/p.png" keeps only the row whose DATA is that path.
                if (args == null || args.length == 0 || args[0].equals(row.get(MediaStore.Images.Media.DATA))) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // A column the row lacks comes out as null.
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAlbumPickerHandsThePagePhotosPickedInTheAppsPicker() throws Exception {
        // READ_MEDIA_IMAGES is granted first, so no permission request stands between the call and
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // An 8x8 PNG is written under the app's files, so the media row below describes a file
        // that really exists with its actual size and time.
        File photo = new File(app.getFilesDir(), "DCIM/Camera/p.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photos.ROWS.clear();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        // DATE_MODIFIED is in seconds, so the file's millisecond time is divided by 1000.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, photo.lastModified() / 1000);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "p.png");
        row.put(MediaStore.Images.Media._ID, "7");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Photos.ROWS.add(row);
        // Registering under the media store authority routes the app's media queries to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

        // The answer to this call comes only after the picker commits, so the list is checked at
        // the end.
        List<String> answers = call("AliAlbumHandler", "photoPicker", "{\"mode\":\"photo\",\"maxSelectedCount\":1}");
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.grid);
        // The grid fills asynchronously, so this polls up to 100 times with a real 20 ms sleep
        // (about two seconds) until the adapter holds an item.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 1); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Measuring and laying out the grid at 480x800 creates its view holders, so
        // findViewHolderForAdapterPosition has one to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // The last adapter position is used, so any tile placed before the photos is skipped;
        // clicking checklayout selects the photo.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.checklayout).performClick();
        picker.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();

        JSONObject picked = only(answers, true).getJSONArray("photos").getJSONObject(0);
        assertEquals(photo.getAbsolutePath(), picked.getString("localPath"));
        assertEquals("storage://album/7.png?type=o", picked.getString("originalUrl"));
    }

    @Test
    public void theAlbumPickersCountLeavesOutNoCameraTileWhereThereIsNone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Photos.ROWS.clear();
        // These rows have no _ID, and only the listing and the selection count are checked.
        for (String name : new String[]{"p1.png", "p2.png"}) {
            File photo = new File(app.getFilesDir(), "DCIM/Camera/" + name);
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            row.put(MediaStore.Images.Media.SIZE, photo.length());
            row.put(MediaStore.Images.Media.DATE_MODIFIED, photo.lastModified() / 1000);
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            Photos.ROWS.add(row);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

        call("AliAlbumHandler", "photoPicker", "{\"mode\":\"photo\",\"maxSelectedCount\":2}");
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.grid);
        // With two photos, an item count of exactly two shows that the grid adds no extra tile.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checklayout).performClick();

        String commit = ((TextView) picker.findViewById(R.id.btn_commit)).getText().toString();
        // The commit text ends in selected/max, so one pick out of a maximum of two reads "1/2".
        assertTrue(commit, commit.endsWith("1/2"));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the upload server; Conscrypt's EC keys break its handshake set-up
    public void anUploadedPhotoIsKeptByTheUploadServerAndItsUrlReachesTheUploadStatus() throws Exception {
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1",
                "{\"1688ext\":{\"loginId\":\"buyer01\",\"memberId\":\"b2b-2200000001\"}}");
        ShadowLooper.idleMainLooper();
        File photo = photoToUpload(app);

        // The call answers once, straight away; the upload carries on afterwards and is followed
        // through UPLOAD_STATUS_MAP.
        only(call("AliAlbumHandler", "uploadPhoto", "{\"id\":\"u1\",\"photos\":[\"" + photo.getAbsolutePath() + "\"]}"), true);

        // Upload status is kept per web view, then per local file path.
        AliAlbumHandler.UploadStatus status = AliAlbumHandler.UPLOAD_STATUS_MAP.get(page).get(photo.getAbsolutePath());
        // Progress 100 means done and -1 means failed; waiting for either stops a failure from
        // running until the timeout, and the error message becomes the assertion's text.
        waitFor("the upload ends", () -> status.getProgress() == 100 || status.getProgress() == -1);
        assertEquals(status.getErrorMsg(), 100, status.getProgress());
        assertTrue(status.getUrl(), uploaded(status.getUrl()));
    }

    /** A photo in the app's files, with the HTTPS photo upload stand-in as the upload host (run the test with @ConscryptMode(OFF)). */
    public static File photoToUpload(Application app) throws Exception {
        // The returned host is written into a static field, so every later photo upload in the
        // same process also goes to this server.
        AliWvConstant.photoUploadHost = ImageUploadServer.startPhotoUpload();
        File photo = new File(app.getFilesDir(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Whether the upload stand-in keeps the image this URL names. */
    public static boolean uploaded(String url) {
        // Images are looked up by the URL's last path segment, so a URL ending in /files/b.png is
        // checked under the key b.png; a null URL counts as not uploaded.
        return url != null && ImageUploadServer.stored().containsKey(url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void theAlbumBridgesPhotosUploadAndTheUploadStatusGivesTheirUrl() throws Exception {
        String photoId = Uri.fromFile(photoToUpload(app)).toString();
        only(call("AlbumHandler", "uploadPhotos", "{\"memberId\":\"b2b-2200000001\",\"photoIds\":[\"" + photoId + "\"]}"), true);

        // checkUploadStatus drops an ended upload once it has answered it, so the last answer is kept.
        Predicate<JSONObject> ended = s -> s.getIntValue("progress") == 100 || s.getIntValue("progress") == -1;
        // A single-element holder lets the lambda replace the status it last read.
        JSONObject[] status = {new JSONObject()};
        // The || stops calling once the held status has ended; otherwise each poll makes a fresh
        // call and stores this photo's entry before testing it.
        waitFor("the upload ends", () -> ended.test(status[0]) || ended.test(status[0] =
                only(call("AlbumHandler", "checkUploadStatus", "{}"), true).getJSONObject("data").getJSONObject(photoId)));
        assertEquals(100, status[0].getIntValue("progress"));
        assertTrue(status[0].getString("url"), uploaded(status[0].getString("url")));
    }

    @Test
    public void aBase64AskWithoutAPhotoIsAnsweredWithAnError() {
        // Without a photoId the plugin answers with one failure.
        only(call("AliAlbumHandler", "getPhotoBase64", "{}"), false);
    }

    @Test
    public void theAlbumBridgeGivesThePageAPhotoAsBase64() throws Exception {
        File photo = photoToUpload(app);
        Photos.ROWS.clear();
        // Map.of is immutable, so it is copied into a LinkedHashMap as ROWS holds; the row maps
        // _ID "7" to the file's path.
        Photos.ROWS.add(new LinkedHashMap<>(Map.of(MediaStore.Images.Media._ID, "7", MediaStore.Images.Media.DATA, photo.getAbsolutePath())));
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

        String base64 = only(call("AlbumHandler", "getPhotoBase64", "{\"photoId\":\"7\"}"), true).getString("data");
        // The data must decode, with NO_WRAP, to a non-empty byte array, which shows that the
        // file's bytes came back.
        assertTrue(base64, Base64.decode(base64, Base64.NO_WRAP).length > 0);
    }

    @Test
    public void aNativeCallbackOnTheAppsOwnChannelHandsThePageTheResult() {
        // The container is built directly from its windvane action and a page URL, without going
        // through the router.
        Activity container = Robolectric.buildActivity(AliWindvaneActivity.class, new Intent(
                "com.alibaba.wireless.action.windvane", Uri.parse("https://m.1688.com/page/cart.html"))).setup().get();
        AliWebView web = find(container.getWindow().getDecorView(), AliWebView.class, view -> true);
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        result.setSuccess(true);
        result.setData("cup");

        // The page is expected to evaluate _wingClient.call with id 3 and the result's toString as
        // the argument.
        web.getJsBridge().callJS(3, result);
        assertEquals("_wingClient.call(3," + result + ");", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aNavBarCallWithoutParamsIsAnsweredOnceWithAFailure() {
        only(call("AliNavBarHandler", "setBaseInfo", null), false);
    }

    @Test
    public void closingTheCyberPopDrawerIsAnsweredOnceWithSuccess() {
        only(call("AliDrawer", "closePopDrawer", "{}"), true);
    }

    @Test
    public void pushSettingAsksForTheNotificationPermissionAndARefusalOpensTheAppsNotificationSettings() {
        // openPushSetting answers success at once; the permission flow then runs on its own
        // screen.
        only(call("AliOpenNotificationHandler", "openPushSetting", null), true);

        // Screens.started gives the next started intent and screenOf its target class; the joined
        // list shows that POST_NOTIFICATIONS is the only permission requested.
        Intent ask = Screens.started();
        assertEquals(PermissionActivity.class.getName(), Screens.screenOf(ask));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, String.join(",", request.requestedPermissions));

        // Feeding back a denial makes the screen finish and start the app's notification settings.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Screens.started().getAction());
    }
}
