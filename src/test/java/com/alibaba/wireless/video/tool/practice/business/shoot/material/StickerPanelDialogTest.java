package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.AppStarts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The video tools' sticker panel: categories and stickers of a material type from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelDialogTest {

    private Activity page;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The shown view with this text or description, else null. */
    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (label.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())
                || view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private StickerPanelDialog open(int materialType) {
        StickerPanelDialog dialog = new StickerPanelDialog(page, materialType, new OnStickerCallback() {
            @Override
            public void onStickerSelect(MaterialData data) {
                events.add("select " + data.mMaterialDetail.getName());
            }

            @Override
            public void onDialogClose() {
                events.add("close");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void thePanelShowsTheTypesCategoriesAndTheirStickersAndClosesOnItsButton() {
        StickerPanelDialog dialog = open(105);
        View root = dialog.getWindow().getDecorView();
        waitFor("the first category's stickers", () -> find(root, "源头工厂") != null);
        assertTrue(find(root, "热门") != null && find(root, "促销") != null);

        find(root, "促销").performClick();
        waitFor("the second category's stickers", () -> find(root, "限时折扣") != null);

        // There is no network: the sticker's resource can't be had, so nothing is chosen.
        find(root, "限时折扣").performClick();
        waitFor("the failure is told", () -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());

        find(root, "关闭").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTypeWithoutCategoriesShowsNoStickersAndSaysSo() {
        StickerPanelDialog dialog = open(999);
        waitFor("the failure is told", () -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(dialog.getWindow().getDecorView(), "热门"));
        assertEquals(0, events.size());
    }
}
