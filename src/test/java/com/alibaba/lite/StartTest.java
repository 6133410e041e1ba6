/*
 * Tests the app's start as the launcher drives it: the privacy dialog, the launch task graph, the
 * activation gate, the home screen, links passed to the launcher, and a version expression used by
 * a launch task. Before each test, setUp resets start state through AppStarts and switches
 * activation off in remote config; the one test that needs activation on switches it back on
 * before launching. launch() builds the launcher with a launcher intent and idles the main looper
 * so its dialog is already showing; shownDialog() and ranTasks() read what the start left in
 * Robolectric and in the task executor.
 */
package com.alibaba.lite;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.config.ActivationManager;
import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.lite.launch.dx.DXDataParserAppVersionGreaterEqual;
import com.alibaba.lite.splash.LauncherActivity;
import com.alibaba.lite.splash.PrivacyProtocolManager;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.job.core.DAGTaskExecutor;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: privacy protocol, launch tasks, activation gate, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.reset();
        // This has to be written before launch(), because the gate is read during the start; the
        // activation test overwrites it with "true" before launching.
        OrangeConfig.getInstance().setConfig("internal_test_config", "need_activation_v2", "false");
    }

    private LauncherActivity launch() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Idling runs the launcher's posted work, such as showing the protocol dialog, before the
        // test inspects it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Fails the test instead of returning null when no dialog is shown or the latest one was
     * dismissed.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<String> ranTasks() {
        List<String> names = new ArrayList<>();
        // EXECUTED lists tasks in the order they ran; their string forms are what the tests
        // compare against names such as "InitNetworkTask".
        for (Object task : DAGTaskExecutor.EXECUTED) {
            names.add(String.valueOf(task));
        }
        return names;
    }

    @Test
    public void firstStartShowsTheProtocolAndAcceptingItRunsTheLaunchTasksThenOpensHome() {
        launch();
        // Clicking wave_resend_sure on the protocol dialog accepts it, and idling runs the launch
        // work that acceptance starts.
        shownDialog().findViewById(R.id.wave_resend_sure).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyProtocolManager.getInstance().getReadStatus(app));
        List<String> ran = ranTasks();
        // The graph's declared order: XState after Network and Cookie, Mtop after XState, the ACCS
        // followers after InitAccsTask; attach phases before the create phase.
        assertTrue(ran.indexOf("InitNetworkTask") < ran.indexOf("InitXStateTask"));
        assertTrue(ran.indexOf("InitCookieTask") < ran.indexOf("InitXStateTask"));
        assertTrue(ran.indexOf("InitXStateTask") < ran.indexOf("InitMtopTask"));
        assertTrue(ran.indexOf("InitNavTask") < ran.indexOf("InitAliMemberTask"));
        assertTrue(ran.indexOf("InitAccsTask") < ran.indexOf("InitAgooTask"));
        // indexOf returns -1 for a task that never ran, so this check separately requires the ACCS
        // task to appear.
        assertTrue(ran.indexOf("InitAccsTask") >= 0);

        // Once the tasks finish, the launcher's next start must be the home screen; it is built
        // from that same intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AINewMainActivity.class.getName(), next.getComponent().getClassName());
        AINewMainActivity home = Robolectric.buildActivity(AINewMainActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeShowsASignedOutUserTheLoginGuideWhichClosesOnItsCross() {
        launch();
        shownDialog().findViewById(R.id.wave_resend_sure).performClick();
        ShadowLooper.idleMainLooper();
        // Signs out a session an earlier test left in the login SDK's static state, once the start's receivers hear it.
        Login.logout();
        ShadowLooper.idleMainLooper();
        AINewMainActivity home = Robolectric.buildActivity(AINewMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Advancing the looper 10 ms also runs work the home screen posted with short delays.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);

        android.view.View guide = home.findViewById(R.id.layout_bottom_login_bar);
        assertEquals(android.view.View.VISIBLE, guide.getVisibility());
        home.findViewById(R.id.id_next_home_guide_login_close).performClick();
        // The close button hides the guide as GONE, not just INVISIBLE.
        assertEquals(android.view.View.GONE, guide.getVisibility());
    }

    @Test
    public void beforeTheProtocolIsAcceptedTheNetworkStateIsDeniedAndNothingIsInitialised() {
        launch();
        shownDialog();
        // Until acceptance, the network-state permission is reported as denied, no launch task has
        // run, and no screen has been started.
        assertEquals(PackageManager.PERMISSION_DENIED,
                app.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid()));
        assertTrue(ranTasks().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withActivationSwitchedOnAWrongCodeIsRefused() {
        OrangeConfig.getInstance().setConfig("internal_test_config", "need_activation_v2", "true");
        launch();
        shownDialog().findViewById(R.id.wave_resend_sure).performClick();
        ShadowLooper.idleMainLooper();

        Dialog activation = shownDialog();
        ((EditText) activation.findViewById(R.id.activation_code_input)).setText("wrong");
        activation.findViewById(R.id.commit_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The app's toasts use their own layout, so the text is read from the toast_text view and
        // compared literally.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("请输入正确激活码", toast.getText().toString());
        assertFalse(ActivationManager.getInstance().isActivated(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passes when nothing was started or something other than the home screen was, so a retry
        // screen would still pass.
        assertTrue(next == null || !AINewMainActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aLinkHandedToTheLauncherOpensOnlyOnAHostTheRoutersWhiteListTakes() throws Exception {
        AppStarts.start(app);
        // Starts queued by AppStarts are cleared, so only what the launchers open is checked.
        shadowOf(app).clearNextStartedActivities();
        // A launcher that is its task's root follows the link after a second.
        Robolectric.buildActivity(LauncherActivity.class,
                new Intent().putExtra("target_url", "https://news.example/a.html")).create();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        String page = "https://page.1688.com/msg/detail.html?id=42";
        Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("target_url", page)).create();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app's own page opens", opened);
        // The router passes the page to the screen it opens in the "URL" extra, unchanged.
        assertEquals(page, opened.getStringExtra("URL"));
    }

    @Test
    public void theAppVersionExpressionThatTheCyberLaunchTaskRegistersComparesDottedVersions() {
        // The runtime context supplies the app context the parser reads the version from.
        DXRuntimeContext runtime = new DXRuntimeContext();
        runtime.setContext(app);
        DXDataParserAppVersionGreaterEqual parser = new DXDataParserAppVersionGreaterEqual();
        // The app is version 1.0.0.
        assertEquals(true, parser.evalWithArgs(new Object[]{"1.0.0"}, runtime));
        // Compared part by part against the app's 1.0.0: a lower first part (0 < 1) passes, while
        // a higher second part (2 > 0) fails, and an equal version passes.
        assertEquals(true, parser.evalWithArgs(new Object[]{"0.9.12"}, runtime));
        assertEquals(false, parser.evalWithArgs(new Object[]{"1.2.0"}, runtime));
    }
}
