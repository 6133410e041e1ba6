/*
 * Builds a full-width drop-down list of tab rows under an anchor view and reports taps through a
 * callback. setData rebuilds the rows from a tab list and records which index is highlighted.
 * showWin opens the list only when it has rows and is not already open, and turns the title arrow
 * up. Every dismissal runs the dismiss listener, which turns the arrow back down. The highlighted
 * index changes only through setData, so a tap alone does not move the highlight or close the
 * list.
 */
package com.alibaba.wireless.detail.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.detail.component.tab.view.SimpleTabView;
import com.alibaba.wireless.detail_dx.DXOfferComponentPool;
import com.alibaba.wireless.detail_dx.anim.ITitleAnimProcessor;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene list of the legacy detail page, dropped down under the title: one row per scene, the
 * selected one in the theme colour. Picking a row tells the callback; the title's arrow turns
 * while the list shows.
 */
public class ODTabPopWin {

    /**
     * A tap is routed by comparing its row index with the highlighted index at the moment of the
     * tap.
     */
    public interface OnODTabPopWinCallback {
        void onTabSelected(int index, SimpleTabView.TabModel tab);

        void onTabReselected(int index, SimpleTabView.TabModel tab);
    }

    private final PopupWindow window;
    private final LinearLayout rows;
    private final OnODTabPopWinCallback callback;
    private final ITitleAnimProcessor titleAnim;
    /**
     * Starts empty and setData never leaves it null, so showWin before any data does nothing.
     */
    private List<SimpleTabView.TabModel> tabs = new ArrayList<>();
    /**
     * A value outside the list's range highlights no row and turns every tap into onTabSelected.
     */
    private int selected;

    public ODTabPopWin(Activity activity, OnODTabPopWinCallback callback, ITitleAnimProcessor titleAnim) {
        this.callback = callback;
        this.titleAnim = titleAnim;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        // The popup is focusable and as wide as the screen, and its height follows the number of
        // rows.
        window = new PopupWindow(rows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing by dismissWin, dismissWinNow or the PopupWindow itself all pass through here.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ODTabPopWin.this.titleAnim != null) {
                    ODTabPopWin.this.titleAnim.rotateArrowDown();
                }
            }
        });
    }

    public void setData(List<SimpleTabView.TabModel> tabs, int selected) {
        // A null list becomes an empty one, so the rows are cleared and showWin then declines to
        // open.
        this.tabs = tabs == null ? new ArrayList<SimpleTabView.TabModel>() : tabs;
        this.selected = selected;
        // Old rows are removed first, so repeated calls replace the list instead of stacking rows.
        rows.removeAllViews();
        for (int i = 0; i < this.tabs.size(); i++) {
            final int index = i;
            final SimpleTabView.TabModel tab = this.tabs.get(i);
            TextView row = new TextView(rows.getContext());
            row.setText(tab.getLabel());
            row.setGravity(Gravity.CENTER);
            row.setTextColor(i == selected ? DXOfferComponentPool.sThemeTextColor : Color.parseColor("#333333"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: after setData(tabs, 1), tapping row 1 calls onTabReselected(1, tab)
                    // and tapping row 0 calls onTabSelected(0, tab); neither closes the list.
                    if (index == ODTabPopWin.this.selected) {
                        callback.onTabReselected(index, tab);
                    } else {
                        callback.onTabSelected(index, tab);
                    }
                }
            });
            // Each row fills the width and is 44 dp tall.
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(44)));
        }
    }

    public void showWin(View anchor) {
        if (tabs.isEmpty() || window.isShowing()) {
            return;
        }
        window.showAsDropDown(anchor);
        if (titleAnim != null) {
            titleAnim.rotateArrowUp();
        }
    }

    /** Closes the list with its animation. */
    public void dismissWin() {
        // update() applies the new animation style to the showing window before dismiss() uses it;
        // the style stays set for later shows.
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.update();
        window.dismiss();
    }

    /** Closes the list at once. */
    public void dismissWinNow() {
        // A style of 0 means no animation, so the list disappears at once.
        window.setAnimationStyle(0);
        window.update();
        window.dismiss();
    }
}
