/*
 * Drives the app's developer screens under Robolectric after a full AppStarts startup: most tests
 * open a URL through the Navn router, read the intent the application shadow recorded, and build
 * DeveloperSettingActivity from it. openAdmin sets or clears the debuggable flag before routing,
 * so one helper covers both a debuggable build that shows the settings and a release build that is
 * sent away after the intranet check. Results are read back from views, CommonPreferences,
 * AliEnvUtil and toasts. The last test builds SafeModeActivity directly and checks the launcher
 * restart that its skip button starts.
 */
package com.alibaba.wireless.developer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.developer.core.DeveloperSettingActivity;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.safemode.SafeModeActivity;
import com.alibaba.wireless.util.AliEnvUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.texts;

/** The developer settings screen, reached through the app's router. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // AppStarts.start runs the app's startup before each test; clearing the queued starts
        // afterwards leaves route's getNextStartedActivity to see only the screen the router
        // opens.
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens a URL through the router and returns the intent of the screen it started. */
    private Intent route(String url) {
        Navn.from(app).to(Uri.parse(url));
        // Idling runs anything the router posted to the main looper before the recorded start is
        // read; without it a posted start would read as null.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router started a screen for " + url, started);
        return started;
    }

    private DeveloperSettingActivity openAdmin(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        // Sets or clears only FLAG_DEBUGGABLE and keeps the other bits, so openAdmin(true) gives a
        // debuggable build and openAdmin(false) a release one, which the admin screen reacts to as
        // the later tests show.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE
                : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        Intent started = route("https://admin.lite.1688.com/");
        assertEquals("com.alibaba.lite.action.admin", started.getAction());
        // The routed intent carries only the admin action; screenOf gives the class it resolves
        // to, and setting that as the component makes the intent explicit before buildActivity
        // receives it.
        started.setComponent(new ComponentName(app, screenOf(started)));
        DeveloperSettingActivity screen = Robolectric.buildActivity(DeveloperSettingActivity.class, started)
                .setup().get();
        // setup runs create, start and resume; idling afterwards lets work those callbacks posted
        // finish before the caller inspects the views.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Depth-first search for the row that holds a title: each child's subtree is checked for an
     * R.id.textView with exactly that text, and the first matching child is returned, so the
     * result is the row container rather than the TextView. Returns null when no row matches or
     * root is not a ViewGroup.
     */
    private static View rowWithTitle(View root, String title) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView text = child.findViewById(R.id.textView);
                if (text != null && title.equals(text.getText().toString())) {
                    return child;
                }
                View found = rowWithTitle(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDeveloperRoutesOpenTheDeveloperScreensAndTheAdminOneShowsItsSettings() {
        // developer.lite goes to the lite app's own developer screen.
        Intent developer = route("https://developer.lite.1688.com/");
        assertEquals("com.alibaba.lite.action.developer", developer.getAction());
        assertEquals(app.getPackageName(), developer.getPackage());
        assertEquals("com.alibaba.lite.developer.LiteDeveloperActivity", screenOf(developer));

        DeveloperSettingActivity screen = openAdmin(true);
        assertFalse(screen.isFinishing());
        View root = screen.findViewById(android.R.id.content);
        // In a debuggable build the settings panel is shown and the bar hidden; the release case
        // further down asserts the reverse.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dev).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bar).getVisibility());
        RecyclerView list = screen.findViewById(R.id.d_setting_list);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = texts(root);
        // The full text list is the failure message, so a missing label shows what the screen did
        // render.
        assertTrue(texts.toString(), texts.contains("基础信息（点击复制）"));
        assertTrue(texts.contains("基本设置"));
        assertTrue(texts.contains("utdid："));
        assertTrue(texts.contains("AppVersion："));
        assertTrue(texts.contains("是否关闭外部入口图标"));
    }

    @Test
    public void theIconSwitchStoresWhatItShows() {
        // Starting from false, the first click must store true; the last read uses true as its
        // default, so it passes only if false was actually written back.
        CommonPreferences.getInstance(app).setBoolean("isClosureDeveloperIcon", false);
        DeveloperSettingActivity screen = openAdmin(true);
        View row = rowWithTitle(screen.findViewById(R.id.d_setting_list), "是否关闭外部入口图标");
        assertNotNull(row);
        row.findViewById(R.id.imageView).performClick();
        assertTrue(CommonPreferences.getInstance(app).getBoolean("isClosureDeveloperIcon", false));
        row.findViewById(R.id.imageView).performClick();
        assertFalse(CommonPreferences.getInstance(app).getBoolean("isClosureDeveloperIcon", true));
    }

    @Test
    public void choosingAnEnvironmentStoresItAndOffersTheRestart() {
        // Online is chosen first so the screen opens with that option selected and no restart
        // button; the click then moves all of it to the pre environment.
        AliEnvUtil.setEnv(AliEnvUtil.ENV_KEY_ONLINE);
        DeveloperSettingActivity screen = openAdmin(true);
        assertTrue(screen.findViewById(R.id.optionOnline).isSelected());
        assertEquals(View.GONE, screen.findViewById(R.id.killself).getVisibility());

        screen.findViewById(R.id.optionPre).performClick();

        assertEquals(AliEnvUtil.ENV_KEY_PRE, AliEnvUtil.getEnv());
        assertTrue(screen.findViewById(R.id.optionPre).isSelected());
        assertFalse(screen.findViewById(R.id.optionOnline).isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.killself).getVisibility());
        assertEquals("请杀进程保证切换环境成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReleaseBuildOffTheIntranetIsTurnedAway() {
        DeveloperSettingActivity screen = openAdmin(false);
        assertEquals(View.GONE, screen.findViewById(R.id.dev).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bar).getVisibility());
        // The intranet probe runs on a pool thread; its answer comes back to the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5000 ms; if the screen never finishes, the loop ends at the deadline and
        // the assertion below fails instead of hanging.
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(screen.isFinishing());
        // This toast uses a custom view, so its text is read from R.id.toast_text rather than with
        // getTextOfLatestToast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("请连接内网", toast.getText().toString());
    }

    @Test
    public void theSafeModeScreenComesUpAndSkippingStartsTheAppAgain() {
        Intent intent = new Intent(app, SafeModeActivity.class)
                .putExtra(SafeModeActivity.LAUNCH_KEY, true)
                .putExtra(SafeModeActivity.LAUNCH_VERSION, "1.0.0");
        SafeModeActivity screen = Robolectric.buildActivity(SafeModeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.safemode_fix),
                ((TextView) screen.findViewById(R.id.activity_safemode_btn_fix)).getText().toString());

        screen.findViewById(R.id.activity_safemode_btn_skip).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(com.alibaba.lite.splash.LauncherActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is checked as one bit among the started intent's flags, so other
        // flags may also be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
