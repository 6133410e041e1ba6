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

/** The Kuikly settings page the router opens, and the work its modules do. */
@RunWith(RobolectricTestRunner.class)
public class KuiklySettingsTest {

    private static final String SETTINGS_URL = "https://ai.settings.lite.1688.com";
    private static final String USER = "2200000101";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        Login.logout();
        ShadowLooper.idleMainLooper();
        LocalMtopServer.clear();
        NotificationsUtils.setEnableInApp(true);
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    /** ToastUtil shows its text in its own toast view. */
    private static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private void signIn() {
        Login.signIn(USER, "buyer101", "sid-101", "token-101", null);
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Follows the link through the app's router and returns the intent it started, bound to the activity that takes it. */
    private Intent route(Context from, String url) {
        Navn.from(from).to(Uri.parse(url));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was started for " + url, started);
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("an activity takes " + started, info);
        started.setComponent(new ComponentName(app, info.activityInfo.name));
        return started;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void theKuiklyExperimentOpensTheMySettingPageInTheKuiklyHostWhoseModulesDoTheAppsWork() {
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit()
                .putString("KMP_SETTING_AB", "true").commit();
        Intent intent = route(app, SETTINGS_URL);
        assertEquals("android.alibaba.lite.mysettings.kuikly", intent.getAction());
        KuiklyRenderActivity host = open(KuiklyRenderActivity.class, intent);

        KuiklyRenderView page = (KuiklyRenderView) ((ViewGroup) host.findViewById(R.id.hr_container)).getChildAt(0);
        assertEquals("mySetting", page.getPageName());
        assertEquals(1, page.getPageData().get("appId"));
        assertEquals("resumed", page.getState());

        // The page's "消息通知" entry: NavBridgeModule.openPage with the notification settings link.
        page.callModule("NavBridgeModule", "openPage",
                "{\"url\":\"" + NotificationsUtils.IN_APP_SETTING_URL + "\"}", null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.alibaba.lite.notification.settings", next.getAction());

        // Its close button: closePage finishes the host.
        page.callModule("NavBridgeModule", "closePage", null, null);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theKuiklyPagesLogOutSignsOutAndClosesItsHost() {
        signIn();
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit()
                .putString("KMP_SETTING_AB", "true").commit();
        KuiklyRenderActivity host = open(KuiklyRenderActivity.class, route(app, SETTINGS_URL));
        KuiklyRenderView page = (KuiklyRenderView) ((ViewGroup) host.findViewById(R.id.hr_container)).getChildAt(0);

        page.callModule("AliMemberBridgeModule", "logOut", null, null);
        ShadowLooper.idleMainLooper();
        assertFalse(AliMemberHelper.getService().isLogin());
        assertEquals("退出登录成功", latestToast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aMethodNoModuleHasAnswersCodeMinusOne() {
        app.getSharedPreferences("ab_test_sp", Context.MODE_PRIVATE).edit()
                .putString("KMP_SETTING_AB", "true").commit();
        KuiklyRenderActivity host = open(KuiklyRenderActivity.class, route(app, SETTINGS_URL));
        KuiklyRenderView page = (KuiklyRenderView) ((ViewGroup) host.findViewById(R.id.hr_container)).getChildAt(0);

        Object[] answer = new Object[1];
        page.callModule("SystemBridgeModule", "getAppVersion", null, result -> {
            answer[0] = result;
            return Unit.INSTANCE;
        });
        assertEquals(-1, ((Map<?, ?>) answer[0]).get("code"));
        assertFalse(host.isFinishing());
    }
}
