/*
 * Starts the app and calls the kernel's plugins through EventService by plugin name, action and
 * JSON parameters, collecting what each callback receives in an Answers object. The tests cover
 * the config plugin reading values set in OrangeConfig, the Event plugin delivering sent events to
 * a registered handler and refusing a second registration, and the ww plugin opening a chat screen
 * whose URL names the seller.
 */
package com.alibaba.tboot;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.waitFor;

/** The plugins the TBoot kernel registers at the app's start, called by name as the bridges do. */
@RunWith(RobolectricTestRunner.class)
public class TBootPluginsTest {

    private Application app;

    /** What a call's callback received, in order. */
    private static final class Answers implements IEventCallback {
        /**
         * Kept in arrival order; a registered handler's callback can succeed more than once, first
         * for the registration and then once per event.
         */
        final List<EventResult> successes = new ArrayList<>();
        final List<EventResult> failures = new ArrayList<>();

        @Override
        public synchronized void callSuccess(EventResult result) {
            successes.add(result);
        }

        @Override
        public synchronized void callFailed(EventResult result) {
            failures.add(result);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    private Answers call(String plugin, String action, String params) {
        Answers answers = new Answers();
        // The Answers object is returned even if some answers arrive later, so tests can keep
        // waiting on it.
        EventService.getInstance().callEvent(app, plugin, action, params, answers);
        ShadowLooper.idleMainLooper();
        return answers;
    }

    @Test
    public void configAnswersTheValueRemoteConfigHoldsForTheGroup() {
        // Sets the value locally, so the config plugin has something to read.
        OrangeConfig.getInstance().setConfig("ai_entry", "hint", "ask me");

        Answers answers = call("config", "getConfigsByGroupAndName",
                "{\"groupName\":\"ai_entry\",\"configName\":\"hint\"}");
        assertEquals(1, answers.successes.size());
        // Example: group ai_entry and name hint give the result "ask me"; the group call returns
        // the group as JSON text containing "hint":"ask me".
        assertEquals("ask me", answers.successes.get(0).getData().getString("result"));

        Answers group = call("config", "getConfigsByGroup", "{\"groupName\":\"ai_entry\"}");
        assertTrue(group.successes.get(0).getData().getString("result").contains("\"hint\":\"ask me\""));
    }

    @Test
    public void aRegisteredEventHandlerGetsTheEventsSentUnderItsName() {
        Answers registered = call("Event", "registerEventHandler", "{\"eventName\":\"cartChanged\"}");
        assertEquals("the registration itself is answered", 1, registered.successes.size());
        // An event under another name must not reach the handler.
        call("Event", "sendEvent", "{\"eventName\":\"other\",\"params\":\"x\"}");
        // params is a JSON string inside JSON, so its quotes are escaped twice in the Java
        // literal; the handler gets back the text {"count":2}.
        call("Event", "sendEvent", "{\"eventName\":\"cartChanged\",\"params\":\"{\\\"count\\\":2}\"}");

        // Two successes: the registration answer plus the one cartChanged event.
        waitFor(() -> registered.successes.size() == 2);
        EventResult event = registered.successes.get(1);
        assertEquals("cartChanged", event.getData().getString("eventName"));
        assertEquals("{\"count\":2}", event.getData().getString("params"));

        Answers again = call("Event", "registerEventHandler", "{\"eventName\":\"cartChanged\"}");
        assertFalse("a second registration on one page is refused", again.failures.isEmpty());
    }

    @Test
    public void wangwangOpensTheAppsChatWithTheGivenSeller() {
        // The seller's loginId and siteId are expected to become the chat URL's touid and siteid
        // query parameters.
        call("ww", "openWW", "{\"id\":\"7\",\"loginId\":\"szglass\",\"siteId\":\"cnalichn\"}");

        Intent chat = started();
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(chat));
        // The chat screen takes its page URL from the "URL" extra.
        Uri url = Uri.parse(chat.getStringExtra("URL"));
        assertEquals("szglass", url.getQueryParameter("touid"));
        assertEquals("cnalichn", url.getQueryParameter("siteid"));
    }
}
