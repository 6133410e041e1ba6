/*
 * Opens the sticker panel over a bare activity and drives it by taps, checking its category tabs,
 * its stickers, the failure toast and the close button. The shared events list records each
 * callback the panel makes, so an empty list shows that no sticker was chosen and no close was
 * reported.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.app.Activity;
import android.app.Application;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.shown;

/** The video tools' sticker panel: categories and stickers of a material type from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelDialogTest {

    /**
     * Host activity, built fresh in setUp for each test; open attaches every panel to it.
     */
    private Activity page;
    /**
     * Callback log with one string per onStickerSelect or onDialogClose call, in call order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app is started before the host activity is built, so each test's panel runs against
        // an already started application.
        AppStarts.start(app);
        page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    /**
     * Builds the panel for the given material type, routes both callbacks into events and returns
     * it already showing.
     */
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
        // The test waits for a sticker of the first category before checking both tab labels, so
        // the categories have arrived before the tabs are asserted.
        waitFor("the first category's stickers", () -> shown(root, "源头工厂") != null);
        assertTrue(shown(root, "热门") != null && shown(root, "促销") != null);

        shown(root, "促销").performClick();
        waitFor("the second category's stickers", () -> shown(root, "限时折扣") != null);

        // There is no network: the sticker's resource can't be had, so nothing is chosen.
        shown(root, "限时折扣").performClick();
        waitFor("the failure is told", () -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Still empty here, which means the failed load never reached onStickerSelect.
        assertTrue(events.isEmpty());

        shown(root, "关闭").performClick();
        // Idling the main looper runs any posted dismissal before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTypeWithoutCategoriesShowsNoStickersAndSaysSo() {
        // With type 999 the panel gets no categories: the failure toast must appear, no tab label
        // is drawn and no callback fires.
        StickerPanelDialog dialog = open(999);
        waitFor("the failure is told", () -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(dialog.getWindow().getDecorView(), "热门"));
        assertEquals(0, events.size());
    }
}
