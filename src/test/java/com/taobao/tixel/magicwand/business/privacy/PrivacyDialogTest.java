/*
 * Robolectric tests of the consent dialog, opened through the static PrivacyDialog.show on a bare
 * activity and driven by clicking its buttons. After each click shown() finds whichever dialog
 * instance is showing now. Each of the first two declines must bring up a dialog with new wording,
 * and the third must finish the page. The accept action is set through a static setter. After one
 * acceptance it must not run again, even when the dialog is shown and accepted a second time.
 */
package com.taobao.tixel.magicwand.business.privacy;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video tools' consent dialog: declining asks twice more, then leaves; accepting runs the caller's action once. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    private AppCompatActivity page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The looper is idled first so that pending fragment transactions and dialog shows have
     * happened. The loop keeps the last showing match, so a newer dialog wins over an older one
     * still listed. It returns null if none is showing.
     */
    private PrivacyDialog shown() {
        ShadowLooper.idleMainLooper();
        PrivacyDialog shown = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyDialog && f.isAdded() && ((PrivacyDialog) f).getDialog() != null
                    && ((PrivacyDialog) f).getDialog().isShowing()) {
                shown = (PrivacyDialog) f;
            }
        }
        return shown;
    }

    /**
     * The id must name a TextView inside the dialog's own view; any other view type fails the
     * cast.
     */
    private static String text(PrivacyDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void decliningAsksTwiceMoreThenClosesThePage() {
        PrivacyDialog.show(page);
        PrivacyDialog first = shown();
        assertTrue(text(first, R.id.tv_dialog_content).contains("《用户服务协议》和《隐私权政策》"));

        // The first decline must bring up a second dialog titled "温馨提示" whose decline button reads
        // "仍不同意".
        first.getView().findViewById(R.id.tv_dialog_no).performClick();
        PrivacyDialog second = shown();
        assertEquals("温馨提示", text(second, R.id.tv_dialog_title));
        assertEquals("仍不同意", text(second, R.id.tv_dialog_no));

        second.getView().findViewById(R.id.tv_dialog_no).performClick();
        PrivacyDialog third = shown();
        assertEquals("退出", text(third, R.id.tv_dialog_no));
        // After two declines the page must still be open; only the third one, below, leaves.
        assertTrue(!page.isFinishing());

        third.getView().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue("the last refusal leaves the page", page.isFinishing());
    }

    @Test
    public void acceptingRunsTheCallersActionOnce() {
        AtomicInteger accepted = new AtomicInteger();
        // The listener is a Kotlin function type, so from Java it has to return Unit.INSTANCE.
        PrivacyDialog.setOnBtnOkClickListener(() -> {
            accepted.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        PrivacyDialog.show(page);
        shown().getView().findViewById(R.id.tv_dialog_yes).performClick();
        assertEquals(1, accepted.get());

        // Same test, so the static listener is still set; the count must stay at 1 after this
        // second acceptance.
        PrivacyDialog.show(page);
        shown().getView().findViewById(R.id.tv_dialog_yes).performClick();
        assertEquals("a later acceptance does not run it again", 1, accepted.get());
    }
}
