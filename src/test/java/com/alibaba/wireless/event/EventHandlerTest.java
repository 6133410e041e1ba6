/*
 * Calls bridge handlers by name and action through EventService.callEvent after AppStarts.start,
 * collecting each outcome in an Answer. The call helper idles the main looper before returning, so
 * callbacks posted to the main thread are in the Answer by the time a test asserts on it.
 * Analytics hits are read back from UTAnalytics' hit list through lastHit, and mtop calls are
 * served by LocalMtopServer handlers; a handler a test registers is removed in finally.
 */
package com.alibaba.wireless.event;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.taobao.android.job.core.DAGTaskExecutor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mtopsdk.mtop.server.LocalMtopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bridge event handlers EventHandlerRegister puts into the plugin center (from the idle-phase
 * InitWeex2Task), called by name through EventService.callEvent as the WindVane bridges do.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    private Application app;

    /** What a callEvent callback received (SkuPluginTest's bridge calls use it too). */
    public static final class Answer implements IEventCallback {
        final List<EventResult> successes = new ArrayList<>();
        public final List<EventResult> failures = new ArrayList<>();

        @Override
        public void callSuccess(EventResult result) {
            successes.add(result);
        }

        @Override
        public void callFailed(EventResult result) {
            failures.add(result);
        }

        /**
         * Fails unless the handler answered exactly once and never failed; a doubled success
         * callback also fails the size check.
         */
        public EventResult success() {
            assertTrue("no failure: " + failures.size(), failures.isEmpty());
            assertEquals(1, successes.size());
            return successes.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    /**
     * The main-looper idle after callEvent lets callbacks posted to the main thread land in the
     * Answer before it is returned; params may be null, as the login and app calls pass.
     */
    private Answer call(String event, String action, String params) {
        Answer answer = new Answer();
        EventService.getInstance().callEvent(app, event, action, params, answer);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    @Test
    public void deviceAnswersTheDeviceId() {
        List<String> ran = new ArrayList<>();
        // Each executed task is compared by its string form, so the check depends on the task's
        // toString giving its name.
        for (Object task : DAGTaskExecutor.EXECUTED) {
            ran.add(String.valueOf(task));
        }
        assertTrue("the idle-phase task that registers the handlers ran", ran.contains("InitWeex2Task"));

        EventResult result = call("device", "getDeviceId", "{}").success();
        assertTrue(result.isSeccuss());
        String deviceId = result.getData().getString("deviceId");
        assertNotNull(deviceId);
        assertFalse(deviceId.isEmpty());
    }

    @Test
    public void systemCopyToClipboardPutsTheTextOnTheClipboard() {
        // success() already asserts a single success callback; the clipboard's first item must
        // then hold the text param.
        call("system", "copyToClipboard", "{\"text\":\"offer 123\"}").success();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("offer 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loginInfoSaysNotLoggedInBeforeSignIn() {
        EventResult result = call("login", "getLoginInfo", null).success();
        // Before sign-in the data maps isLogin to Boolean.FALSE and holds no userId value.
        assertEquals(Boolean.FALSE, result.getData().get("isLogin"));
        assertNull(result.getData().get("userId"));
    }

    @Test
    public void utLogExposeIsRecordedAndAnswered() {
        // Hits are cleared first so lastHit cannot pick up a 2201 hit left by another test.
        UTAnalytics.getInstance().clearHits();
        EventResult result = call("utLog", "record",
                "{\"pageName\":\"h5page\",\"eventId\":\"2201\",\"arg1\":\"banner\",\"arg3\":\"15\","
                        + "\"args\":{\"spm-cnt\":\"a.b.c.d\"}}").success();
        assertTrue(result.isSeccuss());

        Map<String, String> hit = lastHit("2201");
        assertNotNull("an expose hit was recorded", hit);
        assertTrue(hit.get(UTHitBuilders.FIELD_ARG1), hit.get(UTHitBuilders.FIELD_ARG1).contains("banner"));
        assertEquals("15", hit.get(UTHitBuilders.FIELD_ARG3));
        // The whole hit's string form must include spm-cnt-source=h5, which the caller's params
        // did not contain, so the handler adds it.
        assertTrue(String.valueOf(hit), String.valueOf(hit).contains("spm-cnt-source=h5"));
    }

    @Test
    public void utLogClickIsRecordedWithoutAnAnswer() {
        UTAnalytics.getInstance().clearHits();
        Answer answer = call("utLog", "record",
                "{\"pageName\":\"h5page\",\"eventId\":\"2101\",\"arg1\":\"buy\"}");
        // Only exposes answer the caller; a click is recorded silently.
        assertTrue(answer.successes.isEmpty());
        assertTrue(answer.failures.isEmpty());
        Map<String, String> hit = lastHit("2101");
        assertNotNull("a click hit was recorded", hit);
        assertTrue(hit.get(UTHitBuilders.FIELD_ARG1), hit.get(UTHitBuilders.FIELD_ARG1).contains("buy"));
    }

    @Test
    public void appAnswersThisAppsPackageAndVersion() throws Exception {
        // Both values must match this app's own package and the version name PackageManager
        // reports for it.
        EventResult result = call("app", "getAppInfo", null).success();
        assertEquals(app.getPackageName(), result.getData().getString("packageName"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                result.getData().getString("versionName"));
    }

    @Test
    public void aPayWithoutAnOrderAnswersThatNothingWasPaid() {
        // An empty order still reaches the success callback; the outcome is carried in the data's
        // success flag as false.
        EventResult result = call("aliPay", "tradePay", "{}").success();
        assertEquals(Boolean.FALSE, result.getData().get("success"));
    }

    @Test
    public void anUnknownHandlerOrActionGoesToTheFailureCallback() {
        // An unknown handler name and an unknown action on a known handler both end in exactly one
        // failure callback with isSeccuss false.
        Answer noHandler = call("noSuchHandler", "anything", "{}");
        assertTrue(noHandler.successes.isEmpty());
        assertEquals(1, noHandler.failures.size());
        assertFalse(noHandler.failures.get(0).isSeccuss());

        Answer noAction = call("device", "noSuchAction", "{}");
        assertTrue(noAction.successes.isEmpty());
        assertEquals(1, noAction.failures.size());
        assertFalse(noAction.failures.get(0).isSeccuss());
    }

    @Test
    public void anEmptyActionDispatchesNothing() {
        // An empty action is dropped without either callback, unlike the unknown action above.
        Answer answer = call("device", "", "{}");
        assertTrue(answer.successes.isEmpty());
        assertTrue(answer.failures.isEmpty());
    }

    /**
     * Scans from the newest hit back, so the latest match wins: for hits with event ids 2201,
     * 2101, 2201, lastHit("2201") returns the third. Returns null when no hit has that id.
     */
    private static Map<String, String> lastHit(String eventId) {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getHits();
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (eventId.equals(hits.get(i).get(UTHitBuilders.FIELD_EVENT_ID))) {
                return hits.get(i);
            }
        }
        return null;
    }

    @Test
    public void mtopRequestAnswersWithTheGatewaysResponseOrItsError() {
        // The handler echoes the request's data string back under echo, which shows exactly what
        // was sent; it is unregistered in finally so later tests never see it.
        LocalMtopServer.register("mtop.lite.test.echo", context -> {
            JSONObject data = new JSONObject();
            data.put("echo", context.mtopRequest.getData());
            return LocalMtopServer.success(context.mtopRequest, data);
        });
        try {
            EventResult result = call("mtop", "request",
                    "{\"apiName\":\"mtop.lite.test.echo\",\"apiVersion\":\"1.0\",\"params\":{\"q\":\"cup\"}}").success();
            // The gateway's reply sits under response, with the handler's object under its data
            // key.
            String sent = result.getData().getJSONObject("response").getJSONObject("data").getString("echo");
            assertTrue(sent.contains("cup"));
            // Only the caller's params go to the gateway, not the request object's own settings.
            assertFalse(sent.contains("MOCK_DATA"));

            // No handler is registered for this API, so the bridge reports one failure and no
            // success.
            Answer unserved = call("mtop", "request",
                    "{\"apiName\":\"mtop.lite.test.unknown\",\"apiVersion\":\"1.0\",\"params\":{}}");
            assertTrue(unserved.successes.isEmpty());
            assertEquals(1, unserved.failures.size());
        } finally {
            LocalMtopServer.unregister("mtop.lite.test.echo");
        }
    }

    @Test
    public void mtopRequestWithoutParamsIsSentAndAnswered() {
        // The params key is left out entirely and this class registers nothing for this API; the
        // reply must still carry a data object with remaining.
        EventResult result = call("mtop", "request",
                "{\"apiName\":\"mtop.1688.aiapp.quota.remaining.query\",\"apiVersion\":\"1.0\"}").success();
        assertTrue(result.getData().getJSONObject("response").getJSONObject("data").containsKey("remaining"));
    }
}
