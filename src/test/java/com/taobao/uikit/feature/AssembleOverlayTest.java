/*
 * Robolectric tests of the page-state overlay that a TCommonAssembleLayout carries. layoutOn
 * builds a layout holding one TextView, takes its CommonAssembleFeature and hands it a fresh
 * EventBus. The tests post CommonAssembleEvent actions on that bus and read the CommonAssembleView
 * expected at child index 1, just after the TextView. Clicking the overlay's retry button must
 * post RETRY back on the same bus, where a Retries subscriber records it.
 */
package com.taobao.uikit.feature;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.feature.features.CommonAssembleFeature;
import com.taobao.uikit.feature.view.TCommonAssembleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The page-state overlay that an assemble layout carries: driven by the page's event bus. */
@RunWith(RobolectricTestRunner.class)
public class AssembleOverlayTest {

    @Before
    public void setUp() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Records the action of every CommonAssembleEvent on its bus, including the ones the test
     * posts itself. That is why the test checks only that RETRY is among them.
     */
    public static class Retries {
        final List<CommonAssembleEvent.Action> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(CommonAssembleEvent event) {
            seen.add(event.getAction());
        }
    }

    /**
     * Each call builds its own activity and layout. The layout is made in code and never inflated
     * from XML, so the feature's inflate hook is called by hand before the bus is set.
     */
    private static TCommonAssembleLayout layoutOn(EventBus bus) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TCommonAssembleLayout layout = new TCommonAssembleLayout(activity);
        layout.addView(new TextView(activity));
        activity.setContentView(layout);
        // A page looks the overlay up on its layout and hands it the page's bus, as the
        // cybertron and detail pages do.
        CommonAssembleFeature feature = (CommonAssembleFeature) layout.findFeature(CommonAssembleFeature.class);
        assertNotNull(feature);
        feature.afterFinishInflate();
        feature.setEventBus(bus);
        return layout;
    }

    @Test
    public void theLayoutsOverlayShowsTheStatesThePageBusPostsAndRetriesThroughIt() {
        EventBus bus = new EventBus();
        TCommonAssembleLayout layout = layoutOn(bus);
        Retries page = new Retries();
        bus.register(page);
        // Index 0 is the TextView added in layoutOn, so the overlay is expected as the next child.
        CommonAssembleView overlay = (CommonAssembleView) layout.getChildAt(1);

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET));
        // Runs any handling the overlay posted to the main looper before its visibility and type
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(CommonViewContexts.NO_NET, overlay.getCurrentType());

        // The no-network retry button lives inside the overlay but is found from the layout.
        layout.findViewById(R.id.v5_try_btn_nonet).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.seen.contains(CommonAssembleEvent.Action.RETRY));

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aDismissRightAfterNoDataHidesTheOverlay() {
        EventBus bus = new EventBus();
        CommonAssembleView overlay = (CommonAssembleView) layoutOn(bus).getChildAt(1);

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
        // DISMISS follows NO_DATA before the looper is idled, so the overlay must end up hidden
        // even though both were pending together.
        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.DISMISS));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
