package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.nav.Navn;
import com.taobao.login4android.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lite web bridge plugins, called by bridge name from a web page as a page script does. */
@RunWith(RobolectricTestRunner.class)
public class LiteBridgeTest {

    private Application app;
    private WVUCWebView page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        Login.logout();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        Navn.from(app).to(Uri.parse("https://page.1688.com/bridge.html"));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the lite web screen is started", intent);
        Activity screen = Robolectric.buildActivity(activityClass(
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name), intent).setup().get();
        page = find(screen.getWindow().getDecorView());
        assertNotNull("the screen holds the page's web view", page);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static WVUCWebView find(View view) {
        if (view instanceof WVUCWebView) {
            return (WVUCWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WVUCWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls bridge.action(params) as the page's script would and returns the answers ("true {...}" / "false {...}"). */
    private List<String> call(String bridge, String action, String params) {
        List<String> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(page, "1", bridge, action);
        callback.setResultListener((success, json) -> answers.add(success + " " + json));
        page.getEntryManager().execute(bridge, action, params, callback);
        ShadowLooper.idleMainLooper();
        return answers;
    }

    private static JSONObject only(List<String> answers, boolean success) {
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith(success + " "));
        return JSON.parseObject(answers.get(0).substring(answers.get(0).indexOf(' ') + 1));
    }

    @Test
    public void storageKeepsWhatThePagePutsAndForgetsWhatItRemoves() {
        only(call("StorageHandler", "put", "{\"key\":\"draft\",\"value\":\"cup\"}"), true);
        assertEquals("cup", only(call("StorageHandler", "get", "{\"key\":\"draft\"}"), true).getString("data"));

        only(call("StorageHandler", "remove", "{\"key\":\"draft\"}"), true);
        assertEquals("", only(call("StorageHandler", "get", "{\"key\":\"draft\"}"), true).getString("data"));
    }

    @Test
    public void loginInfoFollowsTheSession() {
        assertFalse(only(call("AliLoginHandler", "getLoginInfo", null), true).getBooleanValue("isLogin"));

        Login.signIn("2200000001", "buyer01", "sid-1", "token-1",
                "{\"1688ext\":{\"loginId\":\"buyer01\",\"memberId\":\"b2b-2200000001\"}}");
        ShadowLooper.idleMainLooper();
        JSONObject info = only(call("AliLoginHandler", "getLoginInfo", null), true);
        assertTrue(info.getBooleanValue("isLogin"));
        assertEquals("buyer01", info.getString("nick"));
    }

    @Test
    public void logNeedsABizCodeAndAnUnknownActionIsRefused() {
        assertEquals("[false no bizCode error]", call("AIRealLogHandler", "log", "{\"a\":\"1\"}").toString());
        assertTrue(call("AIRealLogHandler", "log", "{\"bizCode\":\"search\",\"q\":\"cup\"}").isEmpty());

        assertTrue(only(call("StorageHandler", "clear", "{}"), false).getString("ret").contains("NO_HANDLER"));
    }

    @Test
    public void anMtopStreamRequestIsAnsweredByTheGatewayInStages() {
        List<String> answers = call("AliMtopWVPlugin", "streamRequest",
                "{\"api\":\"mtop.1688.aiapp.quota.remaining.query\",\"data\":{\"scene\":\"deep_research\"}}");
        for (int i = 0; i < 50 && answers.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
        }
        assertEquals(answers.toString(), 3, answers.size());
        assertEquals("init", JSON.parseObject(answers.get(0).substring(5)).getString("streamStatus"));
        JSONObject data = JSON.parseObject(answers.get(1).substring(5));
        assertEquals("receiving", data.getString("streamStatus"));
        assertEquals("mtop.1688.aiapp.quota.remaining.query", data.getString("api"));
        assertTrue(data.getJSONObject("data").containsKey("remaining"));
        assertEquals("finish", JSON.parseObject(answers.get(2).substring(5)).getString("streamStatus"));

        assertEquals("data.api is empty", only(call("AliMtopWVPlugin", "streamRequest", "{\"data\":{}}"), false).getString("msg"));
    }
}
