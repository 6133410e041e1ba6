/*
 * Drives the scan screen's album path under Robolectric: MaActivity is started from the scan
 * action, its viewfinder photo button opens PhotoPickActivity, and the picker's grid fills from
 * MediaStoreProvider, registered under MediaStore's authority with rows that photo appends for
 * PNGs it writes. Picking a photo's check area finishes the picker and hands a bitmap to
 * MaPictureEngineServiceImpl, whose processed list the tests read; tapping the photo opens
 * PreViewActivity instead. Other tests open the paged picker through PhotoNav, work its folder
 * popup and next-page loading, and check LocalPhotoLoader's cache budget. setUp clears the shared
 * rows and decoder record; tearDown closes every screen opened through started.
 */
package com.alibaba.wireless.ma;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.photopicker.localphotoloader.BitmapLruCache;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.alibaba.wireless.photopicker.ui.PreViewActivity;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.view.ImageGridAdapter;
import com.alibaba.wireless.widget.dialog.LoadingDialog;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;

/** The scan screen's album: it opens the photo picker, and the photo picked there goes to the decoder. */
@RunWith(RobolectricTestRunner.class)
public class MaAlbumTest {

    /** The device's media store: the rows the picker's query gets (path, size, modified, name). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static rows shared by all queries in insertion order, each matching the four columns
         * built in rows; setUp clears them and photo appends to them.
         */
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // As on Android 11 and later, paging is taken only as query arguments.
            if (sortOrder != null && sortOrder.contains(" LIMIT ")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            // This query ignores projection, selection and sort order and returns every row from
            // the start.
            return rows(0, Integer.MAX_VALUE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
            // The Bundle form takes the sort order and paging from the query arguments; a missing
            // offset starts at 0 and a missing limit means no limit.
            String sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
            if (sortOrder != null && sortOrder.contains(" LIMIT ")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            return rows(queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0),
                    queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE));
        }

        private static Cursor rows(int offset, int limit) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DISPLAY_NAME});
            // Copies rows from offset on until the limit is reached or the rows run out; writing
            // the bound as i - offset < limit keeps it from overflowing when limit is
            // Integer.MAX_VALUE, as offset + limit would. With 101 rows, offset 100 and limit 100
            // yield just the last row.
            for (int i = offset; i < ROWS.size() && i - offset < limit; i++) {
                cursor.addRow(ROWS.get(i));
            }
            return cursor;
        }

        /**
         * Type, insert, delete and update return null or zero; ROWS changes only through the test
         * code.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    private Application app;
    private File camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Granted before any screen starts, so the scan screen and the picker find both
        // permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        MediaStoreProvider.ROWS.clear();
        // The provider is registered under MediaStore's authority after its rows are cleared, so
        // each test starts from an empty store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Clears the decoder's record of processed bitmaps, which the pick and preview tests read.
        MaPictureEngineServiceImpl.clear();
        // Photos are written under the files directory in DCIM/Camera; one test later points
        // camera at a sibling folder to get a second folder.
        camera = new File(app.getFilesDir(), "DCIM/Camera");
        camera.mkdirs();
    }

    /** Screens opened by a test are closed after it, so their receivers don't outlive it. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Records the controller so tearDown can close the screen, then runs setup and returns the
     * activity.
     */
    private <T extends Activity> T started(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : screens) {
            // Each screen is paused, stopped and destroyed in the order it was started; the idle
            // after the loop runs work posted during teardown before the next test.
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a blank width-by-height PNG, then appends its media row: absolute path, byte length,
     * modified time in seconds from lastModified / 1000, and the name. Rows keep call order.
     */
    private File photo(String name, int width, int height) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.ROWS.add(new Object[]{file.getAbsolutePath(), file.length(), file.lastModified() / 1000, name});
        return file;
    }

    /** Starts the scan screen from the action the app's scan bridge sends. */
    private MaActivity scanScreen() {
        // The scan action is limited to this app's package; setting the resolved class makes the
        // intent explicit, and that class must be MaActivity.
        Intent intent = new Intent("android.alibaba.action.capturecode").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the scan action has a screen", info);
        intent.setClassName(app, info.activityInfo.name);
        assertEquals(MaActivity.class.getName(), info.activityInfo.name);
        return started(Robolectric.buildActivity(MaActivity.class, intent));
    }

    /** Presses the scan screen's album button and opens the picker it asks for. */
    private PhotoPickActivity openAlbum(MaActivity scan) {
        com.alibaba.wireless.ma.ui.ViewfinderTaobaoView finder = scan.findViewById(R.id.viewfinder_view);
        finder.getPhotoBtn().performClick();
        // The picker is started from the scan activity, so its intent is read from that activity's
        // shadow, not the application's.
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertNotNull("the album was opened", started);
        assertEquals(PhotoPickActivity.class.getName(), started.getComponent().getClassName());
        return started(Robolectric.buildActivity(PhotoPickActivity.class, started));
    }

    /**
     * Lists each adapter item's mPath, the camera tile included when the picker shows one.
     */
    private static List<String> gridPaths(PhotoPickActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.grid);
        ImageGridAdapter adapter = (ImageGridAdapter) grid.getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            paths.add(adapter.getItem(i).mPath);
        }
        return paths;
    }

    /**
     * Lays the grid out at 480x800 so it binds view holders; findViewHolderForAdapterPosition
     * returns null for positions that have none.
     */
    private static RecyclerView laidOutGrid(PhotoPickActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** A frame's layout pass: the view is measured and laid out again only if it asked to be. */
    private static <T extends View> T laidOut(T view) {
        // Uses the same 480x800 bounds as the grid and returns the view so calls can chain.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void theAlbumButtonOpensThePickerListingTheStoresPhotosAfterTheCameraTile() throws Exception {
        File older = photo("a.png", 40, 30);
        File newer = photo("b.png", 40, 30);
        // A row whose file was never written; the expected grid leaves it out.
        MediaStoreProvider.ROWS.add(new Object[]{new File(camera, "gone.png").getAbsolutePath(), 100L, 0L, "gone.png"});

        PhotoPickActivity picker = openAlbum(scanScreen());
        waitFor(() -> gridPaths(picker).size() > 0);

        List<String> expected = new ArrayList<>();
        expected.add(PhotoPickActivity.CAMERA_ITEM);
        expected.add(newer.getAbsolutePath());
        expected.add(older.getAbsolutePath());
        // The grid starts with the camera tile, then lists b.png before a.png.
        assertEquals(expected, gridPaths(picker));
        // Single-pick mode: a tap on a photo's mark picks it, so there is no commit bar.
        assertEquals(View.GONE, picker.findViewById(R.id.picker_footer).getVisibility());
    }

    @Test
    public void aPhotoPickedInTheAlbumIsHandedToTheDecoder() throws Exception {
        photo("code.png", 64, 48);
        MaActivity scan = scanScreen();
        PhotoPickActivity picker = openAlbum(scan);
        waitFor(() -> gridPaths(picker).size() == 2);
        // Position 1 is the photo, after the camera tile; clicking its check area picks it in
        // single-pick mode and finishes the picker at once.
        laidOutGrid(picker).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checklayout).performClick();
        assertTrue(picker.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue("the scan screen shows it is working", ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        waitFor(() -> MaPictureEngineServiceImpl.processed().size() == 1);
        Bitmap decoded = MaPictureEngineServiceImpl.processed().get(0);
        // The decoder gets a bitmap with the photo's own 64x48 size.
        assertEquals(64, decoded.getWidth());
        assertEquals(48, decoded.getHeight());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The decoder's worker posts the toast after it has closed the dialog.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("无法识别到二维码", toast.getText().toString());
    }

    @Test
    public void thePagedPickerListsTheStoresPhotos() throws Exception {
        File older = photo("a.png", 40, 30);
        File newer = photo("b.png", 40, 30);
        // This picker has no camera tile, so the grid holds only the two photos; the wait also
        // ends when the empty notice shows, so an empty result fails the asserts below instead of
        // timing out.
        PhotoNav.goPhotoPickActivityWithoutCamera(app, PhotoNav.PICK_MODE_SEND, PhotoNav.MAX_COUNT, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the picker was opened", started);
        PhotoPickActivity picker = started(Robolectric.buildActivity(PhotoPickActivity.class, started));
        waitFor(() -> gridPaths(picker).size() > 0
                || picker.findViewById(R.id.nodata_notice).getVisibility() == View.VISIBLE);

        assertEquals(2, gridPaths(picker).size());
        // containsAll leaves the order unchecked.
        assertTrue(gridPaths(picker).containsAll(Arrays.asList(older.getAbsolutePath(), newer.getAbsolutePath())));
    }

    @Test
    public void anEmptyAlbumShowsTheNoPhotoNoticeAndOnlyTheCameraTile() {
        PhotoPickActivity picker = openAlbum(scanScreen());
        // With no rows the notice shows and the grid keeps only the camera tile.
        waitFor(() -> picker.findViewById(R.id.nodata_notice).getVisibility() == View.VISIBLE);

        List<String> expected = new ArrayList<>();
        expected.add(PhotoPickActivity.CAMERA_ITEM);
        assertEquals(expected, gridPaths(picker));
    }

    @Test
    public void tappingAPhotoPreviewsItAmongTheAlbumsPhotosWithoutTheCameraTile() throws Exception {
        File older = photo("a.png", 40, 30);
        File newer = photo("b.png", 40, 30);
        PhotoPickActivity picker = openAlbum(scanScreen());
        waitFor(() -> gridPaths(picker).size() == 3);

        // Grid order is camera tile, b.png, a.png, so position 2 is a.png; the preview list drops
        // the camera tile, giving [b.png, a.png] with a.png at index 1.
        laidOutGrid(picker).findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertNotNull("the preview was opened", started);
        assertFalse("tapping a photo does not pick it", picker.isFinishing());
        PreViewActivity preview = started(Robolectric.buildActivity(PreViewActivity.class, started));
        List<String> expected = new ArrayList<>();
        expected.add(newer.getAbsolutePath());
        expected.add(older.getAbsolutePath());
        assertEquals(expected, preview.getImages());
        assertEquals(1, preview.getCurrentIndex());
        // Tapping opened the preview only; nothing was handed to the decoder.
        assertTrue(MaPictureEngineServiceImpl.processed().isEmpty());
    }

    @Test
    public void thePagedPickersFolderListCountsALaterPagesPhotos() throws Exception {
        // 100 photos in Camera fill the first page, as the wait for 100 below shows; the 101st
        // row, in Screenshots, arrives only with the next page.
        for (int i = 0; i < 100; i++) {
            photo("p" + i + ".png", 4, 4);
        }
        // Reassigning camera makes the next photo call write into a sibling Screenshots folder.
        camera = new File(camera.getParentFile(), "Screenshots");
        camera.mkdirs();
        photo("shot.png", 4, 4);
        PhotoNav.goPhotoPickActivityWithoutCamera(app, PhotoNav.PICK_MODE_SEND, PhotoNav.MAX_COUNT, true);
        PhotoPickActivity picker = started(Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(app).getNextStartedActivity()));
        waitFor(() -> gridPaths(picker).size() == 100);
        picker.findViewById(R.id.btn_category_send).performClick();
        ShadowLooper.idleMainLooper();
        ListView folders = laidOut(Screens.find(picker.findViewById(R.id.popaera), ListView.class, v -> true));
        // Before the second page the folder list has two entries.
        assertEquals(2, folders.getChildCount());

        // Scrolled to the end, the grid asks for the next page while the folder list is open.
        laidOutGrid(picker).scrollToPosition(99);
        // scrollToPosition only requests a layout; this second pass performs it, binding the last
        // items so the grid can reach its end.
        laidOutGrid(picker);
        waitFor(() -> gridPaths(picker).size() == 101);

        // Laying out again lets the list rebuild its rows from the updated folder data.
        laidOut(folders);
        assertEquals(3, folders.getChildCount());
        // Entry 0 now counts all 101 photos, and entry 2 is the new Screenshots folder with its
        // one photo.
        assertEquals("(101)", ((TextView) folders.getChildAt(0).findViewById(R.id.size)).getText().toString());
        assertEquals("Screenshots", ((TextView) folders.getChildAt(2).findViewById(R.id.name)).getText().toString());
        assertEquals("(1)", ((TextView) folders.getChildAt(2).findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void thePhotoCacheFitsTheAppsHeapOnADeviceWithGigabytesFree() throws Exception {
        long heap = Runtime.getRuntime().maxMemory();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // More free than the app's heap; under 8 GiB, so a quarter of it still fits an int.
        memory.availMem = Math.min(2 * heap, (8L << 30) - 4);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Clearing the mInstance singleton makes getInstance build a new loader that reads the
        // memory info set above.
        Field instance = LocalPhotoLoader.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field cache = LocalPhotoLoader.class.getDeclaredField("mBitmapCache");
        cache.setAccessible(true);

        BitmapLruCache bitmaps = (BitmapLruCache) cache.get(LocalPhotoLoader.getInstance());
        // Cleared again after reading so later tests build their own loader instead of reusing
        // this one.
        instance.set(null, null);
        // The cache budget may take at most a quarter of the heap, even though free memory exceeds
        // the heap.
        assertTrue("budget " + bitmaps.maxSize() + " of heap " + heap, bitmaps.maxSize() <= heap / 4);
    }

    @Test
    public void aLaterPageIsListedOnceAfterAllPhotosIsChosenInTheFolderList() throws Exception {
        // 101 photos: the first page holds 100 and the last one comes with the next page.
        for (int i = 0; i < 101; i++) {
            photo("p" + i + ".png", 4, 4);
        }
        PhotoNav.goPhotoPickActivityWithoutCamera(app, PhotoNav.PICK_MODE_SEND, PhotoNav.MAX_COUNT, true);
        PhotoPickActivity picker = started(Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(app).getNextStartedActivity()));
        waitFor(() -> gridPaths(picker).size() == 100);
        picker.findViewById(R.id.btn_category_send).performClick();
        ShadowLooper.idleMainLooper();
        ListView folders = laidOut(Screens.find(picker.findViewById(R.id.popaera), ListView.class, v -> true));
        // Chooses the folder list's first entry, the one that counts every photo.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();

        laidOutGrid(picker).scrollToPosition(99);
        laidOutGrid(picker);
        waitFor(() -> gridPaths(picker).size() > 100);
        // Exactly 101: the later page is appended once, not a second time for the folder choice.
        assertEquals(101, gridPaths(picker).size());
    }
}
