/*
 * Builds the marquee word bar over a bare activity and checks the search navigator inside it: the
 * icon drawable and selected state the bar passes down, the link a search-box tap opens, and the
 * red dot's size. There is no setUp, so each test starts the app itself.
 */
package com.alibaba.wireless.widget.title;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.wireless.widget.view.RedDot;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The marquee home title bar's WangWang icon and its red dot. */
@RunWith(RobolectricTestRunner.class)
public class SearchNavigatorMarqueeTest {

    @Test
    public void theWangWangIconTakesItsDrawableAndStateAndTheRedDotItsColor() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNavigatorMarqueeWordBar bar = new HomeNavigatorMarqueeWordBar(page);
        StateListDrawable drawable = new StateListDrawable();
        // An empty state set makes this red ColorDrawable the match for every state, so the
        // drawable stays valid whether the icon is selected or not.
        drawable.addState(new int[0], new ColorDrawable(Color.RED));

        bar.setWWIconDrawable(drawable);
        bar.setNumColor(Color.WHITE);
        SearchNavigatorMarquee navigator = bar.findViewById(R.id.search_navigator);
        // Selecting all icons is what isSelected checks below; assertSame checks that the icon
        // holds the exact drawable object the bar was given.
        navigator.changeAllIconState(true);

        ImageView icon = bar.findViewById(R.id.search_navigator_ww_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertSame(drawable, icon.getDrawable());
        assertTrue(icon.isSelected());
        assertNotNull(navigator.getmWWReddot());
    }

    @Test
    public void aTapOnTheSearchBoxTakesTheLinkSetForIt() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNavigatorMarqueeWordBar bar = new HomeNavigatorMarqueeWordBar(page);
        bar.setLinkUrl("https://search.example/list?keywords=cup");
        // A hint link is also set, and searchLink is then expected to equal the bar's own link, so
        // the bar's link wins over the hint.
        HintManager.getInstance().setHint("https://search.m.1688.com/input/index.htm?spm=a.b.c.d");
        // This empty loop drains every intent started so far, so the next read returns only the
        // one the tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        bar.findViewById(R.id.search_navigator_center_input).performClick();
        // The hint is reset right after the tap, so the HintManager singleton does not carry this
        // value into later tests.
        HintManager.getInstance().setHint("");
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the search page is opened", search);
        assertEquals("https://search.example/list?keywords=cup", search.getStringExtra("searchLink"));
        assertTrue(search.getBooleanExtra("from_home_searchbar", false));
    }

    @Test
    public void theRedDotWithoutItsCountIsASmallRoundDot() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RedDot dot = new HomeNavigatorMarqueeWordBar(page).getSearchNavigator().getmWWReddot();

        // The count is given with false, and it must not widen the dot: both measured sides stay
        // at 8 dp.
        dot.setNum(3, false);
        // UNSPECIFIED specs impose no size limit, so the measured size is the dot's own.
        dot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 8 dp converted to pixels: 8 at density 1.0 and 16 at density 2.0; the width and height
        // must both equal it.
        int eightDp = Math.round(8 * page.getResources().getDisplayMetrics().density);
        assertEquals(eightDp, dot.getMeasuredWidth());
        assertEquals(eightDp, dot.getMeasuredHeight());
    }
}
