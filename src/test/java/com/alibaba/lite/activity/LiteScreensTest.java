/*
 * Starts lite screens directly by class and checks their reaction to the intent: the SSO result
 * screen, the custom-menu web screen, and the admin screen. setUp runs the full app start through
 * AppStarts before each test so that their dependencies are ready. firstButton() does a
 * depth-first search of a view tree and returns the first Button in child order, or null when
 * there is none.
 */
package com.alibaba.lite.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.ResultActivity;
import com.alibaba.lite.developer.LiteAdminActivity;
import com.taobao.android.TBSsoLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lite screens started by class: the SSO result screen, the custom-menu web screen and the admin screen. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSsoResultScreenHandsAnAlipayAuthCodeOnAndClosesOnACancel() throws Exception {
        // getActivityInfo throws for an activity missing from the manifest, so this asserts
        // ResultActivity is declared there.
        assertNotNull(app.getPackageManager().getActivityInfo(
                new android.content.ComponentName(app, ResultActivity.class), PackageManager.GET_META_DATA));
        // A SUCCESS result passes its auth code to the SSO stub, which records it as
        // "authCode:ac-1", and the screen stays open.
        Activity success = Robolectric.buildActivity(ResultActivity.class, new Intent()
                .putExtra("result_code", "SUCCESS").putExtra("auth_code", "ac-1")).setup().get();
        assertTrue(TBSsoLogin.calls().contains("authCode:ac-1"));
        assertFalse(success.isFinishing());

        // A CANCEL result with no auth code makes the screen finish during setup.
        Activity cancelled = Robolectric.buildActivity(ResultActivity.class, new Intent()
                .putExtra("result_code", "CANCEL")).setup().get();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void theCustomMenuAndAdminScreensOpenByClass() {
        Activity menu = Robolectric.buildActivity(CustomMenuActivity.class,
                new Intent().putExtra("URL", "https://page.1688.com/menu.html?from=home")).setup().get();
        // The menu screen requests portrait orientation for a URL passed in the "URL" extra.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
        assertFalse(menu.isFinishing());

        Activity admin = Robolectric.buildActivity(LiteAdminActivity.class).setup().get();
        // getNextStartedActivity pops one intent each time, so the empty loop drains everything
        // the app start queued.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // The admin screen's first button in tree order is expected to open the review page.
        firstButton(admin.getWindow().getDecorView()).performClick();
        ShadowLooper.idleMainLooper();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertNotNull("the review page opens", review);
        // The review link may arrive either as the intent's data or in its "URL" extra, so both
        // are accepted.
        String target = review.getData() != null ? review.getDataString() : review.getStringExtra("URL");
        assertTrue(target, target.contains("business-opportunity-review"));
    }
}
