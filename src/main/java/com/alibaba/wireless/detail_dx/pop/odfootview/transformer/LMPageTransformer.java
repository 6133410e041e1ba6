/*
 * Maps the page position a ViewPager reports to one of three abstract hooks, so subclasses write
 * only the motion for each range: pages left of centre, pages right of centre, and pages fully off
 * screen on either side.
 */
package com.alibaba.wireless.detail_dx.pop.odfootview.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class LMPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // The bounds are inclusive: exactly -1 and exactly 0 go to scrollLeft, and exactly 1 goes
        // to scrollRight.
        if (position < -1.0F) {    // [-Infinity,-1)
            // 超出屏幕左侧
            scrollCenter(page, position);
        } else if (position <= 0.0F) { // [-1,0]
            // 左移到中间
            scrollLeft(page, position);
        } else if (position <= 1.0F) { // (0,1]
            // 右移从中间出来
            scrollRight(page, position);
        } else {                 // (1,+Infinity]
            // 超出屏幕右侧
            scrollCenter(page, position);
        }
    }

    /**
     * 向左移动一半
     *
     * @param offset {0.0,-1.0}
     */
    public abstract void scrollLeft(View page, float offset);

    /**
     * 向右移动一半
     *
     * @param offset {0,1}
     */
    public abstract void scrollRight(View page, float offset);

    /**
     * Gets offsets below -1 or above 1, so one implementation has to handle pages off screen on
     * both sides.
     */
    public abstract void scrollCenter(View page, float offset);
}
