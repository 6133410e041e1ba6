// Stand-in for the Taobao UIKit: ViewPager-based banner, used in layouts.
package com.taobao.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A FrameLayout holding one full-size ViewPager; destory only clears its adapter.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) { viewPager.setAdapter(adapter); }
    public PagerAdapter getAdapter() { return viewPager.getAdapter(); }
    public ViewPager getViewPager() { return viewPager; }

    public void destory() {
        viewPager.setAdapter(null);
    }
}
