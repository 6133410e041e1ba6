package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.lite.AppStarts;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.util.PageUrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Taopai album: its system-picker fallback hands the picked photo to the edit page, whose result goes back. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {
    private static final Uri ALBUM = Uri.parse("https://media.example/album?biz_scene=community&photo_max=1");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        OrangeConfig.getInstance().setConfig("taopai_image", "gallery_downgrade", "true");
    }

    @After
    public void tearDown() {
        OrangeConfig.getInstance().setConfig("taopai_image", "gallery_downgrade", null);
    }

    @Test
    public void theFallbackPicksThroughTheSystemPickerAndPassesTheEditPagesResultBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageGalleryActivity album = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(app, ImageGalleryActivity.class).setData(ALBUM)).setup().get();

        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(PageUrlConstants.getImageEditPage("community", album), edit.getDataString());
        assertArrayEquals(new String[]{Uri.fromFile(photo).toString()}, edit.getStringArrayExtra("pic_path"));
        ArrayList<MediaImage> checked = edit.getParcelableArrayListExtra("PREVIEW_CHECKED");
        assertEquals(40, checked.get(0).getWidth());

        shadowOf(album).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("published", true));
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertTrue(shadowOf(album).getResultIntent().getBooleanExtra("published", false));
    }

    @Test
    public void withoutThePhotosPermissionTheAlbumAsksAndARefusalSaysWhyAndCloses() {
        ImageGalleryActivity album = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(app, ImageGalleryActivity.class).setData(ALBUM)).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals(app.getString(com.alibaba.lite.R.string.taopai_pissarro_album_rational_str), ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }
}
