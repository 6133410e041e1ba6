/*
 * Drives two cover-editing screens, each started by coverIntent with the cover bitmap inside a
 * BitmapBinder and an offer id. The crop screen is checked for its starting and chosen aspect
 * ratios, for handing the cropped bitmap to the sticker screen, and for relaying that screen's
 * result back as its own. The sticker screen is checked for its sticker and title lists, for
 * saving a non-empty file when done is tapped, and for leaving the caller's bitmap unrecycled.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.BitmapBinder;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.shown;

/** The video tools' cover editor: crop the cover, then put text on it. */
@RunWith(RobolectricTestRunner.class)
public class CoverEditTest {

    @Before
    public void setUp() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
    }

    /**
     * The bitmap travels as a binder put with putBinder, not as a parcelable extra; offer id 12345
     * is the value the crop screen must forward.
     */
    private static Intent coverIntent(Class<?> screen, Bitmap cover) {
        Bundle extras = new Bundle();
        extras.putBinder(ConstVal.COVER_BITMAP, new BitmapBinder(cover));
        extras.putString(ConstVal.OFFER_ID, "12345");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    @Test
    public void theCropScreenCropsToTheChosenRatioAndPassesTheStickerScreensCoverBack() {
        Bitmap cover = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        VideoCoverCropActivity screen = Robolectric.buildActivity(VideoCoverCropActivity.class,
                coverIntent(VideoCoverCropActivity.class, cover)).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // Idling lets layout and posted work finish, so the crop frame has its size before it is
        // measured.
        ShadowLooper.idleMainLooper();
        PissarroCropView cropView = screen.findViewById(com.alibaba.lite.R.id.cover_image);
        RectF frame = cropView.getOverlayView().getCropViewRect();
        // The 600x800 cover has ratio 600/800 = 0.75, and the initial crop frame is expected at
        // 3/4 within 0.02.
        assertEquals(3f / 4f, frame.width() / frame.height(), 0.02f);
        assertEquals(View.VISIBLE, screen.findViewById(com.alibaba.lite.R.id.drag_tip).getVisibility());

        shown(root, "1:1").performClick();
        // The same RectF object is read again here, so this check passes only if the crop view
        // updates that rect in place.
        assertEquals(1f, frame.width() / frame.height(), 0.02f);

        shown(root, "下一步").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextStickerCollectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12345", next.getStringExtra(ConstVal.OFFER_ID));
        Bitmap cropped = ((BitmapBinder) next.getExtras().getBinder(ConstVal.COVER_BITMAP)).getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // A square crop of the 600-wide cover keeps the full width: 600x600 taken from 600x800.
        assertEquals(600, cropped.getWidth());

        Intent done = new Intent().putExtra(ConstVal.COVER_IMAGE_PATH, "/cover.jpg");
        // Feeds the sticker screen's result to the crop screen as if that screen had returned; the
        // crop screen must then finish and pass on both the result code and the path.
        shadowOf(screen).receiveResult(next, ConstVal.COVER_IMAGE_RESULT_CODE, done);
        assertTrue(screen.isFinishing());
        assertEquals(ConstVal.COVER_IMAGE_RESULT_CODE, shadowOf(screen).getResultCode());
        assertEquals("/cover.jpg", shadowOf(screen).getResultIntent().getStringExtra(ConstVal.COVER_IMAGE_PATH));
    }

    @Test
    public void theStickerScreenOffersTheOffersTitlesAndSavesTheCover() {
        TextStickerCollectActivity screen = Robolectric.buildActivity(TextStickerCollectActivity.class,
                coverIntent(TextStickerCollectActivity.class, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888))).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        waitFor("the ornament-text stickers", () -> shown(root, "红底白字") != null);
        // There is no network: a sticker's style and font can't be had.
        shown(root, "红底白字").performClick();
        waitFor("the failure is told", () -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        shown(root, "标题").performClick();
        // Tapping the title tab loads titles for offer 12345, which coverIntent supplied; the
        // English title below is the one expected.
        waitFor("the offer's titles", () -> shown(root, "Ceramic coffee cup 350ml") != null);

        shown(root, "完成").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ConstVal.COVER_IMAGE_RESULT_CODE, shadowOf(screen).getResultCode());
        // The returned path is opened as a file, which must exist and be non-empty.
        File saved = new File(shadowOf(screen).getResultIntent().getStringExtra(ConstVal.COVER_IMAGE_PATH));
        assertTrue(saved.isFile() && saved.length() > 0);
    }

    @Test
    public void doneLeavesTheShownCoverUsable() {
        Bitmap cover = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        TextStickerCollectActivity screen = Robolectric.buildActivity(TextStickerCollectActivity.class,
                coverIntent(TextStickerCollectActivity.class, cover)).setup().visible().get();
        shown(screen.getWindow().getDecorView(), "完成").performClick();
        assertTrue(screen.isFinishing());
        // The caller still owns the cover it passed in, and tapping done must not recycle it.
        assertFalse(cover.isRecycled());
    }
}
