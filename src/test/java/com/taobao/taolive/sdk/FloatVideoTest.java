/*
 * Robolectric tests that get the live module's floating video for an offer from the router and
 * check what it plays and shows, and how it answers touches. Each test builds a fresh activity
 * whose content is a 1080x1920 FrameLayout. open() hands that container to the manager and records
 * player callbacks into a list, which the tests poll. floatView() then finds the inserted view
 * among the container's children, and touch() feeds synthetic MotionEvents to it. A short touch
 * must start the room page, a long move must shift the window without starting anything, and an
 * offer without a live room must leave no window and no events.
 */
package com.taobao.taolive.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.api.taolive.IFloatVideoManager;
import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl;
import com.alibaba.wireless.api.taolive.sdk.IVideoEventListener;
import com.alibaba.wireless.componentservice.VRouter;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.view.FloatVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;

/** The live module's floating video, as the offer detail page asks the router for it. */
@RunWith(RobolectricTestRunner.class)
public class FloatVideoTest {

    private Application app;
    private Activity page;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        container = new FrameLayout(page);
        // Explicit 1080x1920 params give the container a real size, so touch points such as (500,
        // 600) in the tests land inside it.
        page.setContentView(container, new ViewGroup.LayoutParams(1080, 1920));
    }

    /**
     * Sends offerId and the fixed scene "OD" to the manager. The registered listener appends
     * "start" or "close" to the caller's list, and the tests wait on that list rather than on the
     * returned control.
     */
    private IFloatVideoControl open(String offerId, List<String> events) {
        IFloatVideoManager manager = VRouter.instance().service(IFloatVideoManager.class);
        assertNotNull("the live module's float video service is bound", manager);
        Map<String, String> params = new HashMap<>();
        params.put("offerId", offerId);
        params.put("scene", "OD");
        // The manager gets the container itself, which is why floatView() searches the container's
        // children for the window.
        IFloatVideoControl control = manager.createFloatView(page, container, params);
        control.setVideoEvent(new IVideoEventListener() {
            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onVideoClose() {
                events.add("close");
            }
        });
        return control;
    }

    /**
     * Only direct children are scanned, and the first FloatVideoView wins. Null means no window
     * has been added yet, or it has been removed again.
     */
    private FloatVideoView floatView() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FloatVideoView) {
                return (FloatVideoView) container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Down time and event time are both the current uptime, and metaState is 0. The event goes
     * straight to onTouchEvent, not through dispatchTouchEvent, so any OnTouchListener on the view
     * is not consulted.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        // The event came from the MotionEvent pool via obtain, so it is handed back once the view
        // has seen it.
        event.recycle();
    }

    @Test
    public void anOffersLiveRoomPlaysInTheFloatWindowAndATapOpensTheRoom() {
        List<String> events = new ArrayList<>();
        open("12347", events);
        // Everything below needs playback to have begun, so the test holds here until the listener
        // has recorded a start.
        waitFor(() -> events.contains("start"));

        FloatVideoView view = floatView();
        assertNotNull("the float window is on the page", view);
        // The player is expected as the first child of the window's video container; the cast
        // fails the test if another view type sits there.
        TaoLiveVideoView player = (TaoLiveVideoView) ((ViewGroup) view.findViewById(R.id.float_video_view_container)).getChildAt(0);
        assertEquals("https://live.example/9001.flv", player.getVideoPath());
        assertTrue(player.isPlaying());
        assertEquals("the first frame brings the window on screen", 0f, view.getTranslationX(), 0f);
        assertEquals("直播中", ((TextView) view.findViewById(R.id.float_video_view_title)).getText().toString());

        // Down at (500, 600) and up at (502, 601) is a move of only 2 px across and 1 px down,
        // which the view must still treat as a tap.
        touch(view, MotionEvent.ACTION_DOWN, 500, 600);
        touch(view, MotionEvent.ACTION_UP, 502, 601);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened the room", room);
        // The room address travels in the "URL" extra. It must begin with live id 9001 and the
        // offer id, and also carry the scene and the cover image.
        String url = room.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://live.m.1688.com/room.html?liveId=9001&offerId=12347"));
        assertTrue(url, url.contains("sceneName=OD"));
        assertTrue(url, url.contains("coverImg=https://img.example/live/9001.jpg"));
    }

    @Test
    public void aTapOnAFloatWindowThatMayNotBeDraggedStillOpensTheRoom() {
        List<String> events = new ArrayList<>();
        open("12347", events);
        waitFor(() -> events.contains("start"));
        FloatVideoView view = floatView();
        // With dragging switched off, the same small down/up pair must still reach the tap
        // handling.
        view.setDragEnabled(false);

        touch(view, MotionEvent.ACTION_DOWN, 500, 600);
        touch(view, MotionEvent.ACTION_UP, 502, 601);
        assertNotNull("the tap opened the room", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theFloatWindowFollowsADragInsteadOfOpeningTheRoom() {
        List<String> events = new ArrayList<>();
        open("12347", events);
        waitFor(() -> events.contains("start"));
        FloatVideoView view = floatView();
        // Read before any touch, so the comparison below shows whether the drag moved the window
        // at all.
        float startY = view.getY();

        touch(view, MotionEvent.ACTION_DOWN, 500, 600);
        // Two moves, 300 px and then 600 px below the down point, are far beyond the 2 px slip of
        // the tap tests.
        touch(view, MotionEvent.ACTION_MOVE, 500, 900);
        touch(view, MotionEvent.ACTION_MOVE, 500, 1200);
        touch(view, MotionEvent.ACTION_UP, 500, 1200);
        // Runs anything the view posted to the main looper on release before its Y is read.
        ShadowLooper.idleMainLooper();

        assertNotEquals(startY, view.getY(), 0f);
        assertNull("a drag is no tap", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOfferWithoutALiveRoomGetsNoFloatWindow() {
        List<String> events = new ArrayList<>();
        // Offer 12346 is expected to have no live room. The wait is already met if the window was
        // never added, so the empty event list is what shows that no playback began.
        open("12346", events);
        waitFor(() -> floatView() == null);
        assertTrue(events.isEmpty());
    }
}
