/*
 * Robolectric tests of views that open over or within a page: a timed snack bar, the cybertron
 * pop-up page and its close event, a semi-float link, a float cell event, a push cell's fling,
 * cybertron pages opened by cybert links, a re-rendered cell and frame page, and a sized popup
 * window. Each test either builds a bare host activity or navigates through Navn. It then advances
 * the main looper, sometimes by fixed spans of time, to run posted and delayed work. Results are
 * read from view trees, started intents, render listener callbacks, or requests recorded by
 * LocalMtopServer.
 */
package com.alibaba.wireless.cybertron;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.bundle.CybertronActivity;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.cybertron.container.CTSDKInstanceFactory;
import com.alibaba.wireless.cybertron.container.CellRenderContainer;
import com.alibaba.wireless.cybertron.dialog.CTPopupWindow;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.widget.FramePageLayout;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.cybertron.render.PageRenderer;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.widget.loadinglayout.Loading1688Layout;
import com.alibaba.wireless.cybertron.bundle.pop.PopUpCybertronActivity;
import com.alibaba.wireless.cybertron.bundle.pop.event.DinamicPopUpCloseEventHandler;
import com.alibaba.wireless.cybertron.snack.CTBaseSnackBar;
import com.alibaba.wireless.cybertron.snack.CTBottomBar;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.view.GestureDeleteLayout;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.semfloat.SemiFloatActivity;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;

/**
 * Pop-ups over a page: the cybertron snack bar that CTSnackbarManager times, the cybertron pop-up
 * page and the template event that closes it, and the semi-float page that a pop-window link opens
 * once the pop-window plugin has set its default screen; a float cell's close event and a push
 * cell's delete fling; and the cybertron page that a cybert link
 * opens, showing its scene's offers.
 */
@RunWith(RobolectricTestRunner.class)
public class CybertronPopupTest {

    private Application app;

    /**
     * Starts the app before each test; unlike the gateway tests, started intents are not drained
     * here.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    @Test
    public void theBottomBarShowsOverThePageUntilItsDurationEndsAndAShowOfTheSameBarRestartsIt() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        final List<String> events = new ArrayList<>();
        CTBaseSnackBar.BaseCallback<CTBottomBar> callback = new CTBaseSnackBar.BaseCallback<CTBottomBar>() {
            @Override
            public void onShown(CTBottomBar bar) {
                events.add("shown");
            }

            @Override
            public void onDismissed(CTBottomBar bar, int event) {
                events.add("dismissed " + event);
            }
        };

        // Duration 3 is treated by the looper steps below as seconds.
        CTBottomBar bar = CTBottomBar.with(page).url("https://market.m.1688.com/page/bar.html").uuid("bar-1")
                .duration(3).addCallback(callback);
        bar.show();
        // Showing attaches the bar as the only child of the activity's content view.
        assertEquals(1, content.getChildCount());
        assertEquals("[shown]", events.toString());

        // Trace: show at 0 s, show again at 2 s, still attached at 4 s, gone by 6 s. The second
        // show restarted the 3 s timer, so it ends at 5 s; without a restart, the bar would have
        // been removed at 3 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        bar.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, content.getChildCount());
        // The callback reports one shown and one dismissal; the repeated show of the same bar adds
        // no second shown event.
        assertEquals("[shown, dismissed 2]", events.toString());
    }

    @Test
    public void thePopUpPageLoadsItsSceneAndTheTemplatesCloseEventSlidesItAway() {
        PopUpCybertronActivity.startPopUpPage(app, "https://cybert.m.1688.com/page/pop.html?sceneName=ct_pop_scene");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpCybertronActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Cleared only after app start and the pop-up launch, so the request lookup sees the
        // request made by the pop-up page's setup.
        LocalMtopServer.clear();
        Activity pop = Robolectric.buildActivity(PopUpCybertronActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        MtopRequest request = Screens.request("mtop.alibaba.cybert.getLayoutProtocols");
        assertTrue(request.getData(), request.getData().contains("ct_pop_scene"));

        // Only the event name is given; every other argument is null, so the handler closes the
        // pop-up without any view or arguments.
        new DinamicPopUpCloseEventHandler().handleEvent(null, "PopPageClose", null, null, null);
        // 300 ms of looper time lets the slide-away finish and reach finishing the activity.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(pop.isFinishing());
    }

    @Test
    public void aSemiFloatLinkOpensTheSemiFloatPageThatThePopWindowPluginSets() {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // The semi-float page is started from whatever activity this provider returns, so the
        // intent is read from top, not from the application.
        YachtApmHelper.setTopActivityProvider(() -> top);

        // The link's url parameter is itself an encoded page URL.
        Navn.from(app).to(Uri.parse("http://semifloat.m.1688.com/index.htm?url=https%3A%2F%2Fm.1688.com%2Fsheet.html"));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(top).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SemiFloatActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aFloatCellsCloseAndNavEventWithoutParamsClosesTheCellAndOpensNothing() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FloatCell cell = FloatCell.newInstance(page, "http://floatcell.m.1688.com/index.htm?contentUrl=https%3A%2F%2Fm.1688.com%2Fcell.html");
        cell.start();
        ShadowLooper.idleMainLooper();

        // The event is addressed by the cell container's own hash; with null params there is
        // nowhere to navigate.
        cell.onEvent(WindowHashBridgeEvent.newEvent(cell.getCellContainer().getEventHash(), "CloseAndNav", null));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anUpwardFlingOverAPushCellDeletesItOnce() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GestureDeleteLayout layout = new GestureDeleteLayout(page, new FloatConfig.Builder().build());
        final int[] deletes = {0};
        layout.setOnDeleteListener(() -> deletes[0]++);
        // Finger positions for an upward fling, 16 ms apart, with steps growing from 10 px to 200
        // px, so the movement both travels far and speeds up.
        float[] ys = {800, 790, 760, 700, 600, 450, 250};
        long t = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.onInterceptTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // Multiple moves and the release must still produce one delete, not one per event.
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t + 16 * ys.length, MotionEvent.ACTION_UP, 100, 250, 0));
        assertEquals(1, deletes[0]);
    }

    @Test
    public void aCybertLinkOpensTheCybertronPageThatShowsItsScenesOffersForTheLinksKeywordAndTakesItsLoadingDown() {
        Navn.from(app).to(Uri.parse("https://cybert.m.1688.com/page/index.html?sceneName=cyber_offer_list&keyword=cup"));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CybertronActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // Cleared after navigation so the recorded layout request is the one the page makes during
        // setup.
        LocalMtopServer.clear();
        // Returns only once the loading state is dismissed: its logo animation restarts itself while shown.
        CybertronActivity page = Robolectric.buildActivity(CybertronActivity.class, intent).setup().get();
        MtopRequest request = Screens.request("mtop.alibaba.cybert.getLayoutProtocols");
        assertTrue(request.getData(), request.getData().contains("cyber_offer_list"));
        // The page's content is its first fragment, whose renderer holds the page's components.
        CybertronFragment fragment = (CybertronFragment) page.getSupportFragmentManager().getFragments().get(0);
        List<String> offerIds = new ArrayList<>();
        String summary = null;
        // Offer cards carry an offerId; the summary component carries keyword and total. Any other
        // component is ignored.
        for (Object card : ((PageRenderer) fragment.getCTSDKInstance().getRenderer()).getAdapter().getComponents()) {
            Object data = ((RocUIComponent) card).getData();
            if (data instanceof JSONObject && ((JSONObject) data).containsKey("offerId")) {
                offerIds.add(((JSONObject) data).getString("offerId"));
            } else if (data instanceof JSONObject && ((JSONObject) data).containsKey("total")) {
                summary = ((JSONObject) data).getString("keyword") + " " + ((JSONObject) data).getString("total");
            }
        }
        // The link's keyword fills both components' requests; the list asks for its first page of 3 (of 4 cups).
        assertEquals("[12345, 12346, 12347]", offerIds.toString());
        assertEquals("cup 4", summary);
        // No loading layout may still be refreshing once setup has returned.
        assertNull(Screens.find(page.getWindow().getDecorView(), Loading1688Layout.class, Loading1688Layout::isRefreshing));
    }

    @Test
    public void aCybertPageWhoseSceneTheGatewayDoesNotKnowShowsAnErrorStateOverThePage() {
        // The gateway does not recognise this scene, so the page's request fails.
        Navn.from(app).to(Uri.parse("https://cybert.m.1688.com/page/index.html?sceneName=no_such_scene"));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CybertronActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Overlay child 1 is the state view that shows the error.
        android.view.ViewGroup overlay = page.findViewById(com.alibaba.lite.R.id.v_loading);
        com.alibaba.wireless.widget.view.CommonAssembleView states =
                (com.alibaba.wireless.widget.view.CommonAssembleView) overlay.getChildAt(1);
        assertEquals(android.view.View.VISIBLE, states.getVisibility());
        // Either empty or offline is accepted; the message carries the actual type on failure.
        assertTrue(String.valueOf(states.getCurrentType()),
                java.util.Arrays.asList(com.alibaba.wireless.widget.view.CommonViewContexts.NO_DATA,
                        com.alibaba.wireless.widget.view.CommonViewContexts.NO_NET).contains(states.getCurrentType()));
    }

    /**
     * The two scenes have different layouts, which the frame test relies on to see a rebuild.
     */
    private static final String OFFER_SCENE = "https://cybert.m.1688.com/page/index.html?sceneName=cyber_offer_list";
    private static final String CHAT_SCENE = "https://cybert.m.1688.com/page/index.html?sceneName=pegasus_3365338";

    @Test
    public void aCellRenderedAgainShowsOnlyItsNewRender() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A cell takes its page's context, as a slot does.
        CellRenderContainer cell = new CellRenderContainer(new PageContext(page));
        // The cell is attached to the activity's window, as it would be on a page.
        page.setContentView(cell);
        cell.renderByUrl("cell", OFFER_SCENE, new HashMap<>(), null);
        waitFor("the first render", () -> cell.getChildCount() == 1);
        View first = cell.getChildAt(0);

        cell.renderByUrl("cell", OFFER_SCENE, new HashMap<>(), null);
        // Waits until the last child is no longer the first render; the following count shows that
        // the old view was removed rather than kept beside the new one.
        waitFor("the second render", () -> cell.getChildAt(cell.getChildCount() - 1) != first);
        assertEquals(1, cell.getChildCount());

        // A render that fails hides the cell; the next one that succeeds shows it again.
        cell.renderByUrl("cell", "https://cybert.m.1688.com/page/index.html?sceneName=no_such_scene", new HashMap<>(), null);
        // The failed render hides the cell.
        waitFor("the failed render", () -> cell.getVisibility() == View.GONE);
        cell.renderByUrl("cell", OFFER_SCENE, new HashMap<>(), null);
        waitFor("the render after it", () -> cell.getChildCount() == 1);
        // The next successful render makes the cell visible again.
        assertEquals(View.VISIBLE, cell.getVisibility());
    }

    @Test
    public void aFramePageRenderedAgainWithAnotherSceneRebuildsItsLayout() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CTSDKInstance frame = CTSDKInstanceFactory.createInstance("frame", new PageContext(page));
        final List<View> created = new ArrayList<>();
        // Only view creation is recorded; each render is expected to create one view.
        frame.registerRenderListener(new ICTRenderListener() {
            @Override
            public void onViewCreated(CTSDKInstance instance, View view) {
                created.add(view);
            }

            @Override
            public void onRenderSuccess(CTSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(CTSDKInstance instance, String errorCode, String msg) {
            }
        });
        frame.renderByUrl("frame", OFFER_SCENE, new HashMap<>(), null);
        waitFor("the first render", () -> !created.isEmpty());
        // The first created view is kept, so the later checks see whether that same layout was
        // rebuilt.
        FramePageLayout layout = (FramePageLayout) created.get(0);
        int offerScene = layout.getAdapter().getItemCount();
        // The frame layout holds one child per adapter item.
        assertEquals(offerScene, layout.getChildCount());

        frame.renderByUrl("frame", CHAT_SCENE, new HashMap<>(), null);
        waitFor("the second render", () -> created.size() == 2);
        // The layout kept from the first render now reflects the chat scene's item count, and its
        // children match that new count.
        assertTrue(layout.getAdapter().getItemCount() != offerScene);
        assertEquals(layout.getAdapter().getItemCount(), layout.getChildCount());
    }

    @Test
    public void aPopupWindowSizedByLayoutKeepsThatSizeWhenItsUrlGivesNone() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL carries no size, so the 600 px height set through layout is what the window
        // should use.
        CTPopupWindow popup = CTPopupWindow.newInstance(page, "https://m.1688.com/page/sheet.html")
                .layout(CTPopupWindow.Orientation.fromBottom, 0, 600);
        popup.startShow();
        // The window height must be the 600 px set through layout.
        assertEquals(600, popup.getWindow().getAttributes().height);
        popup.dismiss();
    }
}
