/*
 * Runs the app's start under Robolectric, then pushes data in through the push SDK's entry points
 * and follows it out. The outputs checked are posted notifications, broadcasts on the received
 * action, popup banners, screens started through the launcher and the router, read reports
 * recorded by LocalMtopServer, and items on the cloud-desktop flow. Within a test, state lives in
 * two places: received, filled by a local receiver registered in setUp, and LocalMtopServer,
 * cleared before and after each test. Tests call startApp before delivering anything and read
 * started screens through nextStarted, which first advances the main looper by a second.
 */
package com.alibaba.lite.msg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.accs.AccsEventRepository;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.clouddesktop.AccsDataModel;
import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.lite.notify.NotifyClickActivity;
import com.alibaba.lite.splash.LauncherActivity;
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.common.ThreadPoolExecutorFactory;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.FlowKt;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;

/**
 * Push as the running app takes it: Agoo messages through the receive service and the app's
 * receiver to a notification or an in-app banner, a tapped notification through the launcher and
 * the router, and ACCS data through the app's ACCS service to the cloud-desktop event stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The push's target URL, expected back in the launcher's target_url extra and the web page's
     * URL extra.
     */
    private static final String PAGE = "https://page.1688.com/msg/detail.html?id=42";
    /**
     * The API that a read report is sent to; readReported matches it ignoring case.
     */
    private static final String READ_API = "mtop.1688.aiapp.message.read.update";

    private Application app;
    private NotificationManager notifications;
    /**
     * Every broadcast on the received action, one for each message home is told of.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receivedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.reset();
        OrangeConfig.getInstance().setConfig("internal_test_config", "need_activation_v2", "false");
        // Otherwise requests recorded by an earlier test could pass as this test's read report.
        LocalMtopServer.clear();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered before any push so that no broadcast is missed; tearDown removes it.
        LocalBroadcastManager.getInstance(app).registerReceiver(receivedListener,
                new IntentFilter("com.alibaba.lite.msg.received"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receivedListener);
        LocalMtopServer.clear();
    }

    /** The app's start: launch tasks (ACCS and Agoo among them), then the ACCS worker's binding. */
    private void startApp() throws Exception {
        // The initializer is given the application first, then init runs its launch tasks.
        AppInitializer.INSTANCE.attach(app);
        AppInitializer.INSTANCE.init();
        // The empty task is awaited as a barrier: the test goes on only once the push SDK's
        // executor has reached it.
        ThreadPoolExecutorFactory.getExecutor().submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // Screens the start opened are dropped, so nextStarted sees only what a push causes.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * extraBizData is spliced into bizData after the type field, so it must begin with a comma, as
     * the banner's appInnerSlightToast object does; an empty string adds nothing. In the tests
     * below, pushShowType APP_SYS_NOTIFICATION yields a notification, APP_INNER_SLIGHT_TOAST a
     * banner, and an empty value neither.
     */
    private static String push(String showType, String extraBizData) {
        return "{\"title\":\"订单已发货\",\"text\":\"您的订单 42 已发货\",\"url\":\"" + PAGE + "\","
                + "\"exts\":{\"bizData\":{\"pushShowType\":\"" + showType + "\",\"messageId\":\"42\","
                + "\"messageIdNeedReportRead\":\"true\",\"type\":\"trade\"" + extraBizData + "}}}";
    }

    private String screenOf(Intent intent) {
        // An explicit component names the screen directly; otherwise the manifest is asked which
        // activity takes the intent.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("an activity takes " + intent, info);
        return info.activityInfo.name;
    }

    private Intent nextStarted() {
        // A launcher that is its task's root waits a second before it follows a push's URL.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    private boolean readReported(String messageId) {
        // True when any recorded request goes to the read API and its data contains the id as a
        // substring.
        for (MtopRequest request : LocalMtopServer.requests()) {
            if (READ_API.equalsIgnoreCase(request.getApiName())
                    && request.getData() != null && request.getData().contains(messageId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAgooPushPostsANotificationWhoseTapOpensItsPageAndReportsItRead() throws Exception {
        startApp();
        // deliverMessage returning true only means the message was accepted; the notification and
        // the broadcast are waited for below rather than checked at once.
        assertTrue(TaobaoRegister.deliverMessage(app, "agoo-1", push("APP_SYS_NOTIFICATION", ""), "accs"));

        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("订单已发货", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的订单 42 已发货", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor("home told of the message", () -> received.size() == 1);

        // Tapping it: the launcher takes the page URL and hands it to the router.
        n.contentIntent.send();
        Intent tap = nextStarted();
        assertEquals(LauncherActivity.class.getName(), screenOf(tap));
        assertEquals(PAGE, tap.getStringExtra("target_url"));
        // Only create is run on the launcher, and the next started screen is the page it routes
        // to.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, tap).create().get();

        Intent page = nextStarted();
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(page));
        assertEquals(PAGE, page.getStringExtra("URL"));
        // The push set messageIdNeedReportRead, and the report for id 42 is waited for after the
        // page opens.
        waitFor("the read report", () -> readReported("42"));
    }

    @Test
    public void aBannerPushWhileTheAppIsOpenShowsInTheAppAndItsTapOpensTheJumpPage() throws Exception {
        startApp();
        // With a home screen up, the push is expected in the app as a banner rather than as a
        // notification.
        Activity home = Robolectric.buildActivity(AINewMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        String jump = "https://page.1688.com/msg/banner.html";
        // The banner's title, subtitle, button text and jump URL ride inside bizData under
        // appInnerSlightToast.
        String toast = ",\"appInnerSlightToast\":{\"title\":\"新询价\",\"subTitle\":\"3 家工厂已回复\","
                + "\"rightEndText\":\"去看看\",\"jumpUrl\":\"" + jump + "\"}";

        assertTrue(TaobaoRegister.deliverMessage(app, "agoo-2", push("APP_INNER_SLIGHT_TOAST", toast), "accs"));
        waitFor("home told of the message", () -> received.size() == 1);
        waitFor("the banner", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());

        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        TextView title = banner.getContentView().findViewById(R.id.tv_floating_bar_title);
        TextView subtitle = banner.getContentView().findViewById(R.id.tv_floating_bar_subtitle);
        TextView action = banner.getContentView().findViewById(R.id.btn_floating_bar_action);
        assertEquals("新询价", title.getText().toString());
        assertEquals("3 家工厂已回复", subtitle.getText().toString());
        assertEquals("去看看", action.getText().toString());
        assertTrue("no system notification while the app is open",
                shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(home.isFinishing());

        // A tap on the banner's content view opens the jump URL and dismisses the banner.
        banner.getContentView().performClick();
        Intent page = nextStarted();
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(page));
        assertEquals(jump, page.getStringExtra("URL"));
        assertFalse(banner.isShowing());
    }

    @Test
    public void aPushWhoseMessageIdIsNotANumberStillPostsItsNotification() throws Exception {
        startApp();
        // Only the messageId value changes, to one that is not a number.
        String body = push("APP_SYS_NOTIFICATION", "").replace("\"messageId\":\"42\"", "\"messageId\":\"msg-42\"");
        assertTrue(TaobaoRegister.deliverMessage(app, "agoo-4", body, "accs"));

        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
    }

    @Test
    public void aPushWithoutAShowTypeShowsNothingButStillTellsHome() throws Exception {
        startApp();
        // An empty pushShowType.
        assertTrue(TaobaoRegister.deliverMessage(app, "agoo-3", push("", ""), "accs"));

        waitFor("home told of the message", () -> received.size() == 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aTappedVendorNotificationOpensItsUrlThroughTheLauncher() throws Exception {
        startApp();
        // The body carries no title or text, only the URL and bizData.
        String body = "{\"url\":\"" + PAGE + "\",\"exts\":{\"bizData\":{\"messageId\":\"7\","
                + "\"messageIdNeedReportRead\":\"true\",\"type\":\"trade\"}}}";
        // NotifyClickActivity reads the body extra, starts the launcher with target_url and
        // messageId taken from it, and finishes at once.
        Activity click = Robolectric.buildActivity(NotifyClickActivity.class,
                new Intent().putExtra("body", body)).create().get();
        assertTrue(click.isFinishing());

        Intent tap = nextStarted();
        assertEquals(LauncherActivity.class.getName(), screenOf(tap));
        assertEquals(PAGE, tap.getStringExtra("target_url"));
        assertEquals("7", tap.getStringExtra("messageId"));
        Robolectric.buildActivity(LauncherActivity.class, tap).create();

        Intent page = nextStarted();
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(page));
        assertEquals(PAGE, page.getStringExtra("URL"));
        waitFor("the read report", () -> readReported("7"));
    }

    @Test
    public void aVendorNotificationWithABrokenBodyStillOpensTheAppWithoutATarget() throws Exception {
        startApp();
        // A body that does not parse still starts the launcher, just without target_url or
        // messageId.
        Activity click = Robolectric.buildActivity(NotifyClickActivity.class,
                new Intent().putExtra("body", "{not json")).create().get();
        assertTrue(click.isFinishing());

        Intent tap = nextStarted();
        assertEquals(LauncherActivity.class.getName(), screenOf(tap));
        assertFalse(tap.hasExtra("target_url"));
        assertFalse(tap.hasExtra("messageId"));
    }

    @Test
    public void accsDataForTheAppsServiceReachesTheCloudDesktopEventStream() throws Exception {
        // The launcher's start (protocol accepted) is what listens for the ACCS service's broadcast.
        Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the protocol prompt, and wave_resend_sure accepts it.
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.wave_resend_sure).performClick();
        ShadowLooper.idleMainLooper();
        // The same executor barrier as in startApp.
        ThreadPoolExecutorFactory.getExecutor().submit(() -> { }).get();

        // UNDISPATCHED on the unconfined dispatcher runs the coroutine at once, so first() is
        // already collecting the flow before deliverData is called. first() then completes the
        // Deferred with the flow's first item.
        Deferred<Object> next = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(),
                CoroutineStart.UNDISPATCHED,
                (scope, cont) -> FlowKt.first(AccsEventRepository.INSTANCE.getAccsFlowData(), cont));
        String data = "{\"action\":\"STATUS_SYNC\",\"params\":{\"taskId\":\"t-9\",\"status\":\"running\"}}";
        // Delivered to the app's service id with a user id, a data id and the UTF-8 JSON; true
        // means the client accepted it.
        assertTrue(ACCSClient.getAccsClient().deliverData("1688next", "u1", "d1", data.getBytes(StandardCharsets.UTF_8)));

        waitFor("the event", next::isCompleted);
        // getCompleted may only be read once isCompleted holds, which the wait above ensures.
        AccsDataModel model = (AccsDataModel) next.getCompleted();
        assertEquals("STATUS_SYNC", model.getAction());
        assertEquals("t-9", model.getParams().getString("taskId"));
    }
}
