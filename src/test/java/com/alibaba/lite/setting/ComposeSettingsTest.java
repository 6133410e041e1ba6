/*
 * Opens the Compose settings screens through the app's router and drives them through Compose
 * semantics nodes instead of views. open resolves the router's intent to an activity and builds
 * it. nodes, words, click and theSwitch find text and actions in the merged semantics tree,
 * running frames after each action so recomposition and page changes have happened. Sign-in,
 * toasts and the saved switch requests recorded by LocalMtopServer let the tests check log out and
 * per-user notification settings, including a failed save and its retry. The server is cleared
 * before and after each test.
 */
package com.alibaba.lite.setting;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.state.ToggleableState;
import androidx.compose.ui.text.AnnotatedString;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.event.util.NotificationsUtils;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.user.AliMemberHelper;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.MessageSwitchHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Compose settings screens the router opens: "my settings" (its pages and log out) and notification settings. */
@RunWith(RobolectricTestRunner.class)
public class ComposeSettingsTest {

    /**
     * The settings link; the first test checks that the router opens MySettingsActivity for it.
     */
    private static final String SETTINGS_URL = "https://ai.settings.lite.1688.com";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        LocalMtopServer.clear();
        // Clears the "ab_test_sp" preferences, so values stored by an earlier test do not carry
        // over into the screens.
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // Drops the activities the app start opened, so open reads the router's intent.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    private void signIn(String userId) {
        // The buyer name, sid and token are built from the user id, so each test signs in a
        // distinct user.
        Login.signIn(userId, "buyer" + userId, "sid-" + userId, "token-" + userId, null);
        ShadowLooper.idleMainLooper();
        // Drops any activity the sign-in started, so the next open reads only the router's intent.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Follows the link through the app's router and opens the activity that takes the intent it started. */
    private Activity open(String url) throws Exception {
        Navn.from(app).to(Uri.parse(url));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was started for " + url, started);
        // The router's intent is resolved through the package manager and given an explicit
        // component, so the built activity is whichever one the app declares for it.
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("an activity takes " + started, info);
        started.setComponent(new ComponentName(app, info.activityInfo.name));
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), started)
                .setup().get();
        frames();
        return screen;
    }

    /** Runs the posted work and a second of frames (page transitions, recomposition). */
    private static void frames() {
        ShadowLooper.idleMainLooper();
        // Besides the posted work, the main looper's clock is advanced one second, so timed
        // transitions and recomposition finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewRootForTest composeRoot(View view) {
        // Depth-first search for the first ViewRootForTest, the view that owns the Compose
        // semantics; null when none is found.
        if (view instanceof ViewRootForTest) {
            return (ViewRootForTest) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest root = composeRoot(((ViewGroup) view).getChildAt(i));
                if (root != null) {
                    return root;
                }
            }
        }
        return null;
    }

    /** The shown nodes, children merged into the clickable rows they belong to. */
    private static List<SemanticsNode> nodes(Activity screen) {
        frames();
        // The first true asks for the merged tree, so a row's texts sit on the clickable node that
        // owns them.
        return SemanticsOwnerKt.getAllSemanticsNodes(composeRoot(screen.getWindow().getDecorView()).getSemanticsOwner(), true, true);
    }

    private static List<String> words(SemanticsNode node) {
        List<String> words = new ArrayList<>();
        // Absent text or description properties read as null instead of throwing, so a node
        // without them gives no words.
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) {
            for (AnnotatedString text : texts) {
                words.add(text.getText());
            }
        }
        List<String> descriptions = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (descriptions != null) {
            words.addAll(descriptions);
        }
        return words;
    }

    private static List<String> texts(Activity screen) {
        List<String> all = new ArrayList<>();
        for (SemanticsNode node : nodes(screen)) {
            all.addAll(words(node));
        }
        return all;
    }

    private static void click(Activity screen, String word) {
        for (SemanticsNode node : nodes(screen)) {
            // Taps the first node that both shows the word and has a click action, so a plain
            // label with the same text is skipped.
            if (words(node).contains(word) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                frames();
                return;
            }
        }
        // The error message lists every shown text, so a failing step shows what the screen held.
        throw new AssertionError("nothing to tap shows " + word + " in " + texts(screen));
    }

    private static SemanticsNode theSwitch(Activity screen) {
        for (SemanticsNode node : nodes(screen)) {
            // Returns the first node with a toggleable state, which is the notification switch on
            // that screen.
            if (node.getConfig().contains(SemanticsProperties.INSTANCE.getToggleableState())) {
                return node;
            }
        }
        throw new AssertionError("no switch in " + texts(screen));
    }

    private static boolean isOn(Activity screen) {
        return theSwitch(screen).getConfig().get(SemanticsProperties.INSTANCE.getToggleableState()) == ToggleableState.On;
    }

    private static void toggle(Activity screen) {
        theSwitch(screen).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        frames();
    }

    /** ToastUtil shows its text in its own toast view. */
    private static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Null before any toast; otherwise the text is read from the toast's own R.id.toast_text
        // view.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static List<String> saves() {
        List<String> flags = new ArrayList<>();
        for (MtopRequest request : LocalMtopServer.requests()) {
            // Collects the "flag" field of each save request in the order sent; failed saves are
            // recorded too.
            if (MessageSwitchHandler.SAVE.equals(request.getApiName())) {
                flags.add(JSON.parseObject(request.getData()).getString("flag"));
            }
        }
        return flags;
    }

    @Test
    public void theSettingsLinkOpensTheListWhoseAboutPrivacyAndPermissionPagesOpenAndGoBack() throws Exception {
        Activity screen = open(SETTINGS_URL);
        assertEquals(MySettingsActivity.class, screen.getClass());
        List<String> main = texts(screen);
        assertTrue(main.toString(), main.containsAll(List.of("设置", "切换账号", "消息通知", "隐私", "关于我们", "退出当前账号")));

        click(screen, "关于我们");
        assertTrue(texts(screen).contains("证照信息"));
        assertFalse(texts(screen).contains("切换账号"));
        // Back from a sub-page returns to the list instead of closing the activity.
        screen.onBackPressed();
        assertTrue(texts(screen).contains("切换账号"));

        click(screen, "隐私");
        assertTrue(texts(screen).contains("个人信息收集清单"));
        click(screen, "系统权限管理");
        assertTrue(texts(screen).containsAll(List.of("相机", "相册", "通知")));
        screen.onBackPressed();
        assertTrue(texts(screen).contains("个人信息收集清单"));
        // "关闭" on the privacy page returns to the main list without finishing the screen.
        click(screen, "关闭");
        assertTrue(texts(screen).contains("切换账号"));
        assertFalse(screen.isFinishing());

        // "消息通知" follows the notification settings link through the router.
        click(screen, "消息通知");
        // The tap goes through the router instead of opening a screen in place, so an intent with
        // the notification settings action is started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.alibaba.lite.notification.settings", next.getAction());
    }

    @Test
    public void logOutSignsTheUserOutAndClosesTheScreen() throws Exception {
        signIn("2200000201");
        Activity screen = open(SETTINGS_URL);
        click(screen, "退出当前账号");
        assertFalse(AliMemberHelper.getService().isLogin());
        assertEquals("退出登录成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSwitchShowsTheUsersValueAndItsToggleIsSavedForThatUser() throws Exception {
        signIn("2200000202");
        Activity screen = open(NotificationsUtils.IN_APP_SETTING_URL);
        assertEquals(NotificationSettingsActivity.class, screen.getClass());
        assertTrue(texts(screen).contains("接收应用消息提示"));
        // A user with no saved value sees the switch on.
        assertTrue("a switch never saved is on", isOn(screen));

        toggle(screen);
        // One toggle sends exactly one save, with flag "false".
        assertEquals(List.of("false"), saves());
        assertFalse(isOn(screen));

        // Opened again, the screen queries the value saved; another user still has the switch on.
        assertFalse(isOn(open(NotificationsUtils.IN_APP_SETTING_URL)));
        // The value is stored per user: a new user still sees the switch on.
        signIn("2200000203");
        assertTrue(isOn(open(NotificationsUtils.IN_APP_SETTING_URL)));
    }

    @Test
    public void aFailedSaveLeavesTheSwitchAsItWasAndTheUserCanTryAgain() throws Exception {
        signIn("2200000204");
        Activity screen = open(NotificationsUtils.IN_APP_SETTING_URL);
        assertTrue(isOn(screen));
        // The save API now answers with a system error, so the toggle's save fails.
        LocalMtopServer.register(MessageSwitchHandler.SAVE,
                context -> LocalMtopServer.error(context.mtopRequest, "FAIL_SYS_SERVICE_UNAVAILABLE", "busy", 200));

        toggle(screen);
        // After the failed save the switch is back on, and the toast asks to retry.
        assertTrue(isOn(screen));
        assertEquals("保存失败，请重试", latestToast());

        LocalMtopServer.unregister(MessageSwitchHandler.SAVE);
        toggle(screen);
        assertFalse(isOn(screen));
        // Both saves are recorded, the failed one and the retry, each with flag "false".
        assertEquals(List.of("false", "false"), saves());
    }
}
