/*
 * Robolectric tests of the photo album and its preview. setUp forces the "gallery_downgrade"
 * remote switch on, and tearDown clears it again. The first test follows one photo through the
 * system chooser, on to the image edit page, and back as the album's own result. The second
 * refuses the storage permission, and the third opens the preview page directly with two photos
 * and confirms one. Every photo is a small PNG written into the cache directory. Launches and
 * results are read from Robolectric's shadows.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.lite.AppStarts;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.util.PageUrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Taopai album: its system-picker fallback hands the picked photo to the edit page, whose result goes back;
 * its preview checks photos and confirms them, compressed, to the edit page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {
    /**
     * The biz_scene value "community" is the scene the tests pass to getImageEditPage when they
     * build the expected edit page address.
     */
    private static final Uri ALBUM = Uri.parse("https://media.example/album?biz_scene=community&photo_max=1");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Empties the application's queue of started activities, so a launch left over from the
        // app start can't be mistaken for one of the album's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        // The switch stays set across the test's process, so tearDown resets it to null to keep it
        // from reaching later tests.
        OrangeConfig.getInstance().setConfig("taopai_image", "gallery_downgrade", "true");
    }

    @After
    public void tearDown() {
        OrangeConfig.getInstance().setConfig("taopai_image", "gallery_downgrade", null);
    }

    /**
     * Writes a 40x30 PNG at quality 100. The try block closes the stream before the file is used,
     * and the width of 40 comes back later as the checked image's width.
     */
    private File photo(String name) throws Exception {
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void theFallbackPicksThroughTheSystemPickerAndPassesTheEditPagesResultBack() throws Exception {
        // With the read permission already granted, the album goes straight to the picker instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = photo("photo.png");
        ImageGalleryActivity album = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(app, ImageGalleryActivity.class).setData(ALBUM)).setup().get();

        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        // Answers the chooser as if the user had picked the file, using its file: uri.
        shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(PageUrlConstants.getImageEditPage("community", album), edit.getDataString());
        // The edit page receives the picked uri string as its only path. The first entry of the
        // checked list must report the bitmap's width of 40.
        assertArrayEquals(new String[]{Uri.fromFile(photo).toString()}, edit.getStringArrayExtra("pic_path"));
        ArrayList<MediaImage> checked = edit.getParcelableArrayListExtra("PREVIEW_CHECKED");
        assertEquals(40, checked.get(0).getWidth());

        // Whatever the edit page returns, here an extra named published set to true, must become
        // the album's own OK result and close it.
        shadowOf(album).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("published", true));
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertTrue(shadowOf(album).getResultIntent().getBooleanExtra("published", false));
    }

    @Test
    public void withoutThePhotosPermissionTheAlbumAsksAndARefusalSaysWhyAndCloses() {
        // No permission is granted in this test, so the album is expected to request it on start.
        ImageGalleryActivity album = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(app, ImageGalleryActivity.class).setData(ALBUM)).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // -1 is PackageManager.PERMISSION_DENIED. The album must then toast its rationale string
        // and finish.
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals(app.getString(com.alibaba.lite.R.string.taopai_pissarro_album_rational_str), ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }

    @Test
    public void thePreviewChecksTheShownPhotoAndConfirmsItCompressedToTheEditPage() throws Exception {
        File first = photo("first.png");
        File second = photo("second.png");
        // PREVIEW_ALL is a JSON array of id/path pairs built from the two files' paths.
        // PREVIEW_POSITION 1 opens on the second photo, and the params built from ALBUM carry the
        // scene "community".
        Intent intent = new Intent(app, ImagePreviewActivity.class)
                .putExtra("PREVIEW_ALL", "[{\"id\":1,\"path\":\"" + first + "\"},{\"id\":2,\"path\":\"" + second + "\"}]")
                .putExtra("PREVIEW_POSITION", 1)
                .putExtra("pissaro_taopai_param", TaopaiParams.from(ALBUM));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TextView ensure = preview.findViewById(R.id.ensure);
        assertEquals("确定", ensure.getText().toString());
        // Nothing is checked yet, so the confirm button shows no count and is disabled.
        assertFalse(ensure.isEnabled());

        // Checking the shown photo numbers it 1, and the confirm label gains the count, as in
        // "确定(1)".
        preview.findViewById(R.id.media_check).performClick();
        assertEquals("1", ((TextView) preview.findViewById(R.id.media_check)).getText().toString());
        assertEquals("确定(1)", ensure.getText().toString());

        ensure.performClick();
        // The edit page launch is not expected right after the click. This loop idles the main
        // looper and yields for up to 5 seconds until a launch appears; if none comes, edit stays
        // null and the test fails on the next lines.
        long deadline = System.currentTimeMillis() + 5000;
        Intent edit = null;
        while (edit == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            edit = shadowOf(preview).getNextStartedActivity();
            Thread.yield();
        }
        assertEquals(PageUrlConstants.getImageEditPage("community", preview), edit.getDataString());
        String[] paths = edit.getStringArrayExtra("pic_path");
        assertEquals(1, paths.length);
        // The only path must be the second photo's compressed copy, named by appending ".jpg" to
        // "second.png", and the file must not be empty.
        assertTrue(paths[0], paths[0].endsWith("second.png.jpg") && new File(paths[0]).length() > 0);
    }
}
