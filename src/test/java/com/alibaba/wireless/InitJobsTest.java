/*
 * Runs the app's launch tasks from a reset state and checks what they set up: the named DAG tasks
 * ran without failures, clicks and page visits become UT hits, the Valve A/B bucket follows an EVO
 * experiment, and the speech recognizer is reachable through VRouter. setUp resets static state
 * left by earlier tests, using reflection where no reset method exists, records privacy consent,
 * then attaches and runs AppInitializer and drains the main looper. hits filters the hits
 * UTAnalytics recorded by event id, so each test can count and inspect one kind of event.
 */
package com.alibaba.wireless;

import android.Manifest;
import android.app.Application;

import com.alibaba.evo.EVO;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.lite.splash.PrivacyProtocolManager;
import com.alibaba.lite.util.DataTrackUtil;
import com.alibaba.wireless.api.speech.ISpeechRecognizer;
import com.alibaba.wireless.componentservice.VRouter;
import com.alibaba.wireless.jarvan4.cache.abtest.od.ODCacheABConfig;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.valve.Valve;
import com.alibaba.wireless.video.tool.practice.impl.AliSpeechRecognizerImpl;
import com.taobao.android.job.core.DAGTaskExecutor;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.impl.ApmImpl;
import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs the launch tasks set up: UT tracking, APM, Valve A/B buckets, the speech recognizer node. */
@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {

    private Application app;

    /**
     * Writes a field even if it is private; target is null for a static field and the instance for
     * an instance field, as in the ApmImpl call.
     */
    private static void setStatic(Class<?> owner, String name, Object target, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static state outlives each test's Application: make this a fresh start of the process.
        AppStarts.reset();
        // Clears the APM launchers' done flags and the APM's application, so their setup runs
        // again rather than being skipped as already done.
        setStatic(APMLauncher.class, "sInitialized", null, false);
        setStatic(TBAPMAdapterLauncherPart2.class, "sDone", null, false);
        TBAPMConstants.open = true;
        setStatic(ApmImpl.class, "application", ApmImpl.instance(), null);
        // Removes hits left by earlier tests, so counts start at zero.
        UTAnalytics.getInstance().clearHits();
        PrivacyProtocolManager.getInstance().saveReadStatus(app);

        // attach hands the application to the initializer before init runs the tasks; the looper
        // drain lets tasks posted to the main thread finish before any test asserts.
        AppInitializer.INSTANCE.attach(app);
        AppInitializer.INSTANCE.init();
        ShadowLooper.idleMainLooper();
    }

    private static List<Map<String, String>> hits(String eventId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            // A hit matches when its event id field equals the requested id exactly.
            if (eventId.equals(hit.get(UTHitBuilders.FIELD_EVENT_ID))) {
                found.add(hit);
            }
        }
        return found;
    }

    @Test
    public void theLaunchTasksRunWithoutFailing() {
        // EXECUTED and FAILED are the executor's records of task names; FAILED is copied into a
        // list so that an unexpected failure shows its task names in the assertion message.
        assertTrue(DAGTaskExecutor.EXECUTED.contains("InitAPMTask"));
        assertTrue(DAGTaskExecutor.EXECUTED.contains("InitUserTrackTask"));
        assertTrue(DAGTaskExecutor.EXECUTED.contains("InitValveTask"));
        assertTrue(DAGTaskExecutor.EXECUTED.contains("InitVRouterTask"));
        assertEquals(Collections.emptyList(), new ArrayList<>(DAGTaskExecutor.FAILED));
    }

    @Test
    public void aClickIsRecordedAsAUtHitWithItsPageAndArg() {
        // Clicks a view code on a page with one extra argument, which must come out as its own
        // field of the hit.
        DataTrackUtil.click("search_button", "Page_Home", Collections.singletonMap("keyword", "cup"));

        List<Map<String, String>> clicks = hits("2101");
        assertEquals(1, clicks.size());
        Map<String, String> click = clicks.get(0);
        assertEquals("Page_Home", click.get(UTHitBuilders.FIELD_PAGE));
        // arg1_none_prefix asks for the raw view code as arg1, without the page prefix.
        assertEquals("search_button", click.get(UTHitBuilders.FIELD_ARG1));
        assertEquals("cup", click.get("keyword"));
        // The tracker was set up by the task with the app's version.
        assertNotNull(UTAnalytics.getInstance().getUTApplication().getUTAppVersion());
    }

    @Test
    public void aClickWithoutPageOrViewCodeCountsForTheCurrentPageAsUnknowView() {
        // Any object serves as the page key; the same object is passed to pageEnter and pageLeave
        // to mark a single visit.
        Object page = new Object();
        DataTrack.getInstance().pageEnter(page, "Cart");
        // A click with no view code counts for the entered page with the Page_ prefix: Cart gives
        // the page Page_Cart and the arg1 Page_Cart_unknowView.
        DataTrack.getInstance().viewClick(null);
        DataTrack.getInstance().pageLeave(page);

        Map<String, String> click = hits("2101").get(0);
        assertEquals("Page_Cart", click.get(UTHitBuilders.FIELD_PAGE));
        assertEquals("Page_Cart_unknowView", click.get(UTHitBuilders.FIELD_ARG1));
    }

    @Test
    public void anActivityShownAndLeftIsTrackedAsAPageAndSeenByTheApm() {
        // setup runs the activity to resumed, after which the APM's top activity must be this very
        // instance.
        ActivityController<AINewMainActivity> controller =
                Robolectric.buildActivity(AINewMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertSame(controller.get(), ApmManager.getTopActivity());

        // Pausing and stopping ends the visit, which must leave exactly one page event hit, named
        // Page_AIMain.
        controller.pause().stop();
        List<Map<String, String>> pages = hits(String.valueOf(com.ut.mini.UTTracker.EVENT_PAGE));
        assertEquals(1, pages.size());
        assertEquals("Page_AIMain", pages.get(0).get(UTHitBuilders.FIELD_PAGE));
    }

    @Test
    public void valveGivesTheBucketTheExperimentPutTheUserIn() {
        // Puts the user in the experiment with isNew "true"; the finally block sets it again with
        // null params, so later tests see no variables.
        EVO.setExperiment("AB_", "202309080955_4154", 4154L, 616075L, 1L,
                Collections.singletonMap("isNew", "true"));
        try {
            assertTrue(Valve.isInitialized());
            assertTrue(ODCacheABConfig.isEnableCache());
        } finally {
            EVO.setExperiment("AB_", "202309080955_4154", 4154L, 616075L, 1L, null);
        }
    }

    @Test
    public void outsideAnyExperimentValveGivesTheBackupBucket() {
        // With no experiment set, the cache switch is off.
        assertFalse(ODCacheABConfig.isEnableCache());
    }

    @Test
    public void theSpeechRecognizerIsFoundThroughVRouterAndRecordsForTheTopPage() {
        ISpeechRecognizer recognizer = VRouter.instance().service(ISpeechRecognizer.class);
        assertTrue(recognizer instanceof AliSpeechRecognizerImpl);
        // A second lookup returns the same instance.
        assertSame(recognizer, VRouter.instance().service(ISpeechRecognizer.class));
        // Calls from outside a web page are not taken.
        assertFalse(recognizer.execute("startRecording", "{}", new Object(), null));

        // The permission is asked for on the page the APM sees on top.
        Robolectric.buildActivity(AINewMainActivity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> answers = new ArrayList<>();
        // A callback context with no web view; its listener records each answer as the success
        // flag plus JSON.
        WVCallBackContext callback = new WVCallBackContext(null);
        callback.setResultListener((success, json) -> answers.add(success + " " + json));

        // Each execute returns true when it takes the action, and its answer arrives once the
        // looper drains.
        assertTrue(recognizer.execute("startRecording", "{\"newAI\":\"true\"}", callback, null));
        ShadowLooper.idleMainLooper();
        assertTrue(recognizer.execute("endRecording", null, callback, null));
        ShadowLooper.idleMainLooper();

        // One answer per call: started for the first call and completed for the second.
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("true ") && answers.get(0).contains("EVENT_RECOGNITION_STARTED"));
        assertTrue(answers.get(1), answers.get(1).startsWith("true ") && answers.get(1).contains("EVENT_RECOGNITION_COMPLETED"));
    }

    @Test
    public void recordingWithoutParametersFailsAfterThePermission() {
        ISpeechRecognizer recognizer = VRouter.instance().service(ISpeechRecognizer.class);
        Robolectric.buildActivity(AINewMainActivity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WVCallBackContext callback = new WVCallBackContext(null);

        // A blank params string is taken, but the call fails: the callback ends unsucceeded, with
        // "init failed" in its last result.
        recognizer.execute("startRecording", " ", callback, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.FALSE, callback.isSucceeded());
        assertTrue(callback.getLastResult(), callback.getLastResult().contains("init failed"));
    }
}
