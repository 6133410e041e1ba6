/*
 * Tests the cloud-desktop task pages: the preview page opened through the router's desktop link,
 * and the take-control page started by class. setUp runs the app start, drains the screens it
 * queued, and empties the stub gateway's task stores and the toast record. createTask() has the
 * page's view model create a task at the stub gateway and returns its id; openPreview() routes a
 * link, checks that it resolves to the preview page, and builds that page. Tests then read toasts,
 * views, and what the page sent to or ended at the stub.
 */
package com.alibaba.lite.clouddesktop;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.accs.AccsEventRepository;
import com.alibaba.lite.launch.accs.LiteCommonAccsService;
import com.alibaba.lite.R;
import com.alibaba.lite.activity.CloudDesktopPreviewActivity;
import com.alibaba.lite.activity.CloudDesktopTakeControlActivity;
import com.alibaba.lite.next.viewmodel.CloudDesktopPreviewViewModel;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.nio.charset.StandardCharsets;
import java.util.List;

import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.RpaTaskHandler;
import mtopsdk.mtop.server.RpaTaskInfoHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.texts;

/** The cloud-desktop task pages: opened through the router's desktop.lite link, fed by the gateway's task service. */
@RunWith(RobolectricTestRunner.class)
public class CloudDesktopTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        LocalMtopServer.clear();
        RpaTaskHandler.clearTasks();
        RpaTaskInfoHandler.clearTasks();
        ShadowToast.reset();
    }

    /** Starts a task the way the RPA test entry does: the page's view model asks the gateway to create it. */
    private String createTask(String taskName, String channel) {
        // The channel is spliced into a JSON string literally, so a channel containing quotes
        // would break the JSON.
        CloudDesktopPreviewViewModel creator = new CloudDesktopPreviewViewModel("");
        creator.fetchDeskId(taskName, "{\"channel\":\"" + channel + "\"}");
        ShadowLooper.idleMainLooper();
        // The id is read from the view model's LiveData after idling lets the create call finish;
        // a null means the stub created nothing.
        String taskId = creator.getDesktopTaskId().getValue();
        assertNotNull("the gateway created a task", taskId);
        return taskId;
    }

    /** Opens the link through the app's router and starts the screen the router asked for. */
    private ActivityController<CloudDesktopPreviewActivity> openPreview(String url) {
        Navn.from(app).to(Uri.parse(url));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router starts a screen", intent);
        assertEquals("com.alibaba.lite.desktop.preview", intent.getAction());
        // The router starts the page by action, so the action is resolved to make sure it reaches
        // the preview activity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(CloudDesktopPreviewActivity.class.getName(), info.activityInfo.name);
        ActivityController<CloudDesktopPreviewActivity> c =
                Robolectric.buildActivity(CloudDesktopPreviewActivity.class, intent).setup();
        // Idling three times gives work posted by the page's own posted work a chance to run
        // before the test reads the page.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
        return c;
    }

    /** The texts of the latest toast's view (the app's toasts carry their own views). */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast is shown", toast);
        // The texts of every view in the toast are joined without separators.
        return String.join("", texts(toast.getView()));
    }

    private static String backToastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast is shown", toast);
        // Pages about to close show their message in back_toast_text, which is read from that view
        // directly.
        return ((TextView) toast.getView().findViewById(R.id.back_toast_text)).getText().toString();
    }

    @Test
    public void desktopLinkOpensPreviewOfRunningTaskAndStreamsItsDesktop() {
        String taskId = createTask("SHOP_BIND_PDD", "pinduoduo");
        CloudDesktopPreviewActivity page = openPreview(
                "https://desktop.lite.1688.com/?taskId=" + taskId + "&se_keyword=%E5%8F%A3%E7%BA%A2&se_query=q").get();

        assertFalse(page.isFinishing());
        // The task has its desktop: the stream replaces the cover, and the stream's outcome is reported.
        assertEquals(View.VISIBLE, page.findViewById(R.id.desktop_stream_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_preview_video_cover).getVisibility());
        // Under Robolectric the stream cannot connect, so its reported outcome is this failure
        // toast.
        assertEquals("连接失败", latestToastText());
        // No progress yet: "0/0".
        assertEquals("0/0 可随时退出，任务继续",
                ((TextView) page.findViewById(R.id.tv_preview_bottom_bar_progress)).getText().toString());
        // The page told the task it is being watched.
        List<JSONObject> sent = RpaTaskInfoHandler.messages(taskId);
        assertFalse(sent.isEmpty());
        assertEquals("TASK_ENTER", sent.get(0).getString("action"));
        assertEquals("onAppear", sent.get(0).getJSONObject("params").getString("subEvent"));
    }

    @Test
    public void unknownTaskShowsFailureAndClosesAfterTwoSeconds() {
        // The stub knows no task "nope", so the page shows the failure toast and stays open until
        // 2000 ms of looper time have passed.
        CloudDesktopPreviewActivity page = openPreview("https://desktop.lite.1688.com/?taskId=nope").get();

        assertEquals("获取任务失败，即将退出，请重试", backToastText());
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void endingTheTaskStopsItAndReopeningSaysItEnded() {
        String taskId = createTask("SHOP_BIND_XHS", "xiaohongshu");
        CloudDesktopPreviewActivity page = openPreview("https://desktop.lite.1688.com/?taskId=" + taskId).get();

        // The close button opens the "leaveDialog" fragment, and its end button ends the task at
        // the gateway and closes the page.
        page.findViewById(R.id.tv_close).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment leave = (androidx.fragment.app.DialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("leaveDialog");
        assertNotNull("the leave dialog is shown", leave);
        leave.getDialog().findViewById(R.id.btn_end_task).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        JSONObject ended = RpaTaskInfoHandler.ended(taskId);
        assertNotNull("the gateway ended the task", ended);
        assertEquals("FAIL", ended.getString("status"));
        assertEquals("用户主动结束任务", ended.getString("failReason"));

        // The toast record is reset so that the toast read next belongs to the reopened page.
        ShadowToast.reset();
        CloudDesktopPreviewActivity again = openPreview("https://desktop.lite.1688.com/?taskId=" + taskId).get();
        assertEquals("任务已结束，即将自动退出", backToastText());
        assertEquals(View.GONE, again.findViewById(R.id.desktop_stream_view).getVisibility());
        // The reopened page shows no stream and closes within 3000 ms of looper time.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(again.isFinishing());
    }

    @Test
    public void takeControlTurnsToLandscapeAfterOneSecondAndBackCloses() {
        Intent intent = new Intent(app, CloudDesktopTakeControlActivity.class).putExtra("desktopId", "wuying-desktop-1");
        CloudDesktopTakeControlActivity page =
                Robolectric.buildActivity(CloudDesktopTakeControlActivity.class, intent).setup().get();
        // Orientation is left unspecified when the page starts and switches to landscape only once
        // 1000 ms of looper time have passed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        page.findViewById(R.id.take_control_iv_back).performClick();
        // Back finishes the page immediately, with no idling required.
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushedStatusOfThisTaskUpdatesThePageAndOtherTasksAreIgnored() {
        String taskId = createTask("SHOP_BIND_DOUYIN", "douyin");
        CloudDesktopPreviewActivity page = openPreview("https://desktop.lite.1688.com/?taskId=" + taskId).get();
        // The launcher connects pushes to the task pages; the server pushes over ACCS service "1688next".
        AccsEventRepository.INSTANCE.initialize(app);
        LiteCommonAccsService accs = new LiteCommonAccsService();
        // The template takes the task id and the main event; curEvent 1 of totalEvent 2 should
        // read "1/2", and its two sub-events fill two rows in the list.
        String status = "{\"action\":\"STATUS_SYNC\",\"params\":{\"taskId\":\"%s\",\"mainEvent\":\"%s\","
                + "\"currentUrl\":\"https://mms.pinduoduo.com/login\",\"curEvent\":\"1\",\"totalEvent\":\"2\","
                + "\"subEvent\":[{\"name\":\"打开后台\",\"status\":\"done\"},{\"name\":\"登录店铺\",\"status\":\"unstart\"}]}}";

        // A push for another task must leave the status bar empty.
        accs.onData("1688next", null, "d1", String.format(status, "another-task", "别的任务").getBytes(StandardCharsets.UTF_8), null);
        ShadowLooper.idleMainLooper();
        TextView statusBar = page.findViewById(R.id.tv_preview_bottom_bar_status);
        assertEquals("", statusBar.getText().toString());

        // A push for this task updates the status, the current URL, the progress, and the event
        // list, and hides the list's placeholder.
        accs.onData("1688next", null, "d2", String.format(status, taskId, "正在登录店铺").getBytes(StandardCharsets.UTF_8), null);
        ShadowLooper.idleMainLooper();
        assertEquals("正在登录店铺", statusBar.getText().toString());
        assertEquals("https://mms.pinduoduo.com/login",
                ((TextView) page.findViewById(R.id.tv_preview_video_url)).getText().toString());
        assertEquals("1/2 可随时退出，任务继续",
                ((TextView) page.findViewById(R.id.tv_preview_bottom_bar_progress)).getText().toString());
        RecyclerView events = page.findViewById(R.id.rv_preview_bottom_bar_list);
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.iv_preview_bottom_bar_placeholder).getVisibility());
    }
}
