/*
 * Builds DPLTabLayout in its red-dot style and fills it two ways, from a list of titles or from a
 * PagerAdapter followed by setNum and a later addTab. Each layout is then measured, laid out and
 * drawn onto a 400x100 bitmap canvas without throwing, and must end with two tabs.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The tab layout in its red-dot style. */
@RunWith(RobolectricTestRunner.class)
public class DPLTabLayoutTest {

    @Test
    public void redDotTabsFilledFromAListOrAddedAfterThePagerDrawWithoutABadge() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric builds the attribute set with tabRedDot true, so both layouts are
        // constructed in the red-dot style.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tabRedDot, "true").build();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));

        DPLTabLayout fromList = new DPLTabLayout(page, attrs);
        fromList.setTabsFromList(Arrays.asList("全部", "新品"), 0);
        layOut(fromList);
        fromList.draw(canvas);
        assertEquals(2, fromList.getTabCount());

        DPLTabLayout fromPager = new DPLTabLayout(page, attrs);
        // The adapter reports one page titled like the list's first tab, so after the later addTab
        // both layouts hold the same two tabs.
        fromPager.setTabsFromPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "全部";
            }
        });
        fromPager.setNum(0, 3, false);
        fromPager.addTab(fromPager.newTab().setText("新品"));
        layOut(fromPager);
        fromPager.draw(canvas);
        assertEquals(2, fromPager.getTabCount());
    }

    /**
     * Measures exactly 400x100 and lays out to the same bounds, matching the bitmap behind the
     * canvas so draw paints laid-out tab views.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
    }
}
