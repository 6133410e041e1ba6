/*
 * Stacks the title row from the view provider above a CommonViewPager in a vertical layout. The
 * title row takes its own height and the pager fills the rest, and the page change listener is
 * attached once, in the constructor.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewPager;
import com.taobao.taopai.base.delegate.IViewRetriever;

/**
 * The category tabs above a pager with one sticker page per category.
 */
public class StickerClassifyView extends LinearLayout {
    private final CommonViewPager mViewPager;

    public StickerClassifyView(Context context, IViewRetriever titleViewProvider, ViewPager.OnPageChangeListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(titleViewProvider.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new CommonViewPager(context, true);
        mViewPager.addOnPageChangeListener(listener);
        // In a vertical LinearLayout, MATCH_PARENT after the title row gives the pager the height
        // left below it.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int position) {
        // When the page actually changes, the listener added in the constructor hears it.
        mViewPager.setCurrentItem(position);
    }
}
