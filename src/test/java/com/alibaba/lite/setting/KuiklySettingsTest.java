/*
 * Drives the settings page through the app's router in Robolectric with the Kuikly experiment
 * switched on, then checks the page's rows, the screens its taps start, sign-out, and the answer
 * to a method no module takes. setUp starts the app, empties the local mtop server and the
 * ab_test_sp preferences, and drops queued starts, so each test begins from the same state.
 * openKuiklySettings writes the experiment flag, routes the settings URL with route, and builds
 * the resolved activity with open. page takes the render view out of the host, and tap climbs from
 * a label to its clickable row before clicking and draining the main looper.
 */
package com.alibaba.lite.setting;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.kuikly.KuiklyRenderActivity;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.event.util.NotificationsUtils;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.user.AliMemberHelper;
import com.taobao.login4android.Login;
import com.tencent.kuikly.core.render.android.KuiklyRenderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import kotlin.Unit;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.textView;

/** The Kuikly settings page the router opens, and the work its modules do. */
@RunWith(RobolectricTestRunner.class)
public class KuiklySettingsTest {

    private static final String SETTINGS_URL = "https://ai.settings.lite.1688.com";
    /**
     * Account id that signIn passes to Login.signIn; the log-out test needs a signed-in session so
     * that sign-out has a session to end.
     */
    private static final String USER = "2200000101";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Cleared here and in tearDown so that answers queued by one test cannot reach another.
        LocalMtopServer.clear();
        NotificationsUtils.setEnableInApp(true);
        // Empties the experiment preferences so that the flag openKuiklySettings writes is the
        // only one present; commit writes synchronously, so the store is empty before the test
        // runs.
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // Drops any activity the app start queued, so a test's first getNextStartedActivity
        // returns a screen that the test itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    /** ToastUtil shows its text in its own toast view. */
    private static String latestToast() {
        // Returns null when no toast was shown; otherwise it reads the text from the toast's own
        // view through its toast_text id.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private void signIn() {
        Login.signIn(USER, "buyer101", "sid-101", "token-101", null);
        // Draining the looper lets the sign-in finish; any screen it started is then dropped, so
        // route sees only the settings screen.
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Follows the link through the app's router and returns the intent it started, bound to the activity that takes it. */
    private Intent route(Context from, String url) {
        Navn.from(from).to(Uri.parse(url));
        // The looper is drained before the started intent is read, so any start the router posted
        // has already run.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was started for " + url, started);
        // The package manager finds the activity declared for the intent; setting that component
        // lets open compare class names and build exactly that activity.
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("an activity takes " + started, info);
        started.setComponent(new ComponentName(app, info.activityInfo.name));
        return started;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails before anything is built if the router chose an activity other than the one the
        // caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume; the looper drain afterwards
        // lets posted work, such as rendering the page, finish.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Opens the settings link with the Kuikly experiment on and returns the host running the page. */
    private KuiklyRenderActivity openKuiklySettings() {
        // The flag is committed before routing; with KMP_SETTING_AB set to "true", the router is
        // expected to pick the Kuikly settings action asserted below.
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit()
                .putString("KMP_SETTING_AB", "true").commit();
        Intent intent = route(app, SETTINGS_URL);
        assertEquals("android.alibaba.lite.mysettings.kuikly", intent.getAction());
        return open(KuiklyRenderActivity.class, intent);
    }

    private static KuiklyRenderView page(Activity host) {
        // The render view is the first child of hr_container; the cast fails if the host puts
        // anything else first.
        return (KuiklyRenderView) ((ViewGroup) host.findViewById(R.id.hr_container)).getChildAt(0);
    }

    /** Taps the row that shows this text, as a user would. */
    public static void tap(View root, String label) {
        View view = textView(root, label);
        assertNotNull(label + " is shown", view);
        // A label is usually plain text inside a clickable row, so the walk climbs through parents
        // until it finds a view with a click listener; it throws if no ancestor has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Drains the looper so that whatever the click posted, such as module calls, navigation or
        // toasts, has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theKuiklyExperimentOpensTheMySettingPageWhoseRowsReachTheirModules() {
        KuiklyRenderActivity host = openKuiklySettings();
        KuiklyRenderView page = page(host);
        // The page name and the "resumed" state show that the host loaded the mySetting page and
        // drove it through resume.
        assertEquals("mySetting", page.getPageName());
        assertEquals("resumed", page.getState());
        for (String row : new String[]{"设置", "切换账号", "消息通知", "客服电话4008001688", "退出当前账号"}) {
            assertNotNull(row, textView(page, row));
        }

        // "消息通知": the navigation module opens the notification settings link through the router.
        tap(page, "消息通知");
        // This tap starts its screen through the router, so the intent is read straight from the
        // app without resolving it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.alibaba.lite.notification.settings", next.getAction());

        // "关于我们": the system module puts the service number in the dialer.
        tap(page, "关于我们");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001688", dial.getDataString());
    }

    @Test
    public void theKuiklyPagesLogOutSignsOutAndClosesItsHost() {
        signIn();
        KuiklyRenderActivity host = openKuiklySettings();

        // Because tap drains the looper, the session end, the success toast and the finishing host
        // must all be in place when tap returns.
        tap(page(host), "退出当前账号");
        assertFalse(AliMemberHelper.getService().isLogin());
        assertEquals("退出登录成功", latestToast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aMethodNoModuleHasAnswersCodeMinusOne() {
        KuiklyRenderActivity host = openKuiklySettings();
        KuiklyRenderView page = page(host);

        // A one-element array lets the lambda hand the result back, since a lambda can only
        // capture effectively final locals.
        Object[] answer = new Object[1];
        // The answer is read right after callModule returns, with no looper drain, so it must be
        // delivered within the call; the host still running afterwards shows that an unanswered
        // method does not close the page.
        page.callModule("SystemBridgeModule", "getAppVersion", null, result -> {
            answer[0] = result;
            // The callback is a Kotlin function type, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        assertEquals(-1, ((Map<?, ?>) answer[0]).get("code"));
        assertFalse(host.isFinishing());
    }
}
