/*
 * use24v2Style sets a 36dp bar height and gives each tab a centred, 60dp-wide text view. It reuses
 * a TextView already set as the custom view and creates one otherwise. updateTabTextView restyles
 * one tab when the selection changes. Both go through style, so selected and normal tabs differ
 * only in text size and colour.
 */
package com.alibaba.wireless.detail_ng.components.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.Tab;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * Tab bar of the detail page (goods / reviews / details / recommend) in the 24V2 style: centred
 * bold text tabs, the selected one larger and darker.
 */
public class ODTabLayout extends DPLTabLayout {
    static final String COLOR_SELECTED = "#111111";
    /**
     * The alpha comes first in this colour string, so this is translucent black.
     */
    static final String COLOR_NORMAL = "#99000000";

    public ODTabLayout(Context context) {
        super(context);
    }

    public ODTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ODTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Gives every tab a text view; tab 0 starts as the selected one. */
    public void use24v2Style() {
        setTabLayoutHeight(DisplayUtil.dipToPixel(36));
        for (int i = 0, len = getTabCount(); i < len; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            View existing = tab.getCustomView();
            // A custom view that is not a TextView is replaced by a new TextView.
            TextView customView = existing instanceof TextView ? (TextView) existing : new TextView(getContext());
            customView.setText(tab.getText());
            customView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            customView.setGravity(Gravity.CENTER);
            customView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dipToPixel(60), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only tab 0 is styled as selected here, whichever tab is actually selected. Later
            // selection changes need updateTabTextView.
            style(customView, i == 0);
            // setCustomView is called only for a newly created TextView; a reused one is already
            // the tab's view.
            if (existing != customView) {
                tab.setCustomView(customView);
            }
        }
    }

    /** Restyles a tab's text view; tabs without one are left alone. */
    public void updateTabTextView(Tab tab, boolean isSelected) {
        if (tab == null || !(tab.getCustomView() instanceof TextView)) {
            return;
        }
        style((TextView) tab.getCustomView(), isSelected);
    }

    private static void style(TextView view, boolean selected) {
        // Sizes are in sp, so they follow the user's font scale. Fake bold is applied in both
        // states.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 14);
        view.setTextColor(Color.parseColor(selected ? COLOR_SELECTED : COLOR_NORMAL));
        view.getPaint().setFakeBoldText(true);
    }
}
