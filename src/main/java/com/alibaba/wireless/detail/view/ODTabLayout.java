/*
 * Tab bar for the detail page that logs each tab click with a position-based spm-cnt before
 * selecting the tab, and offers a larger text style for the 24V1 layout. A TabClickListener passed
 * to setTabClickListener is asked first whether to swallow a click and is also registered as the
 * selection listener. use24v1Style gives each tab a TextView, and updateTabTextView restyles one
 * when its selection changes.
 */
package com.alibaba.wireless.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabContainer;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.Tab;
import com.alibaba.wireless.dpl.component.tab.biz.TabView;
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListener;
import com.alibaba.wireless.dpl.component.tab.listener.ViewPagerOnTabSelectedListener;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.HashMap;

public class ODTabLayout extends DPLTabLayout {
    /**
     * Checked before every click is handled; while null, clicks are never intercepted.
     */
    private ODTabLayout.TabClickListener mTabListener;

    public ODTabLayout(Context context) {
        this(context, null);
    }


    public ODTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ODTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reached only through the three chained constructors; the container constructor skips it and
     * keeps the parent's indicator width.
     */
    private void init() {
        setTabIndicatorWidth(DisplayUtil.dipToPixel(30));
    }

    public ODTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable DPLTabContainer container) {
        super(context, attrs, defStyleAttr, container);
    }

    @Override
    public void onResponseTabClick(View view) {
        // An intercepted click is neither logged nor passed to the parent, so the tab does not
        // change through this path.
        if (mTabListener != null && mTabListener.interceptTabClick(view)) {
            return;
        }
        // The view must be a TabView; any other view throws here.
        TabView tabView = (TabView) view;
        int position = tabView.getTab().getPosition();
        HashMap<String, String> params = new HashMap<>();
        params.put("position", String.valueOf(position));
        // Positions 0 and 1 have their own values, and every later position shares the third.
        params.put("spm-cnt", position == 0 ? "a262eq.8239380.od_tab.product" : position == 1 ? "a262eq.8239380.od_tab.detail" : "a262eq.8239380.od_tab.recommend");
        DetailUTHelper.commitClickEvent(getContext(), "od_navbar_click", params);
        super.onResponseTabClick(view);
    }


    public void setTabClickListener(ODTabLayout.TabClickListener tabListener) {
        this.mTabListener = tabListener;
        // The same object handles both interception and selection.
        setOnTabSelectedListener(tabListener);
    }

    /**
     * Styles only tabs that already exist, so call it after the tabs are added; tab 0 gets the
     * selected look whichever tab is selected.
     */
    public void use24v1Style() {
        this.setTabLayoutHeight(DisplayUtil.dipToPixel(36));
        for (int i = 0, len = getTabCount(); i < len; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) continue;
            // An existing custom view is reused and must be a TextView; otherwise a new one is
            // created and attached below.
            TextView customView = tab.getCustomView() != null ? ((TextView) tab.getCustomView()) : new TextView(getContext());
            customView.setText(tab.getText());
            customView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            customView.setGravity(Gravity.CENTER);
            customView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dipToPixel(70), ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                customView.setTextColor(Color.parseColor("#111111"));
            } else {
                customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                customView.setTextColor(Color.parseColor("#99000000"));
            }

            customView.getPaint().setFakeBoldText(true);

            // Only a newly created view needs attaching, since a reused one already belongs to the
            // tab.
            if (tab.getCustomView() == null) {
                tab.setCustomView(customView);
            }
        }
    }


    /**
     * Tabs without a custom view are left unchanged, so this affects only tabs that were given a
     * TextView, such as those prepared by use24v1Style.
     */
    public void updateTabTextView(final Tab tab, boolean isSelected) {
        TextView customView = (TextView) tab.getCustomView();
        if (customView == null) {
            return;
        }
        customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 17 : 15);
        customView.setTextColor(Color.parseColor(isSelected ? "#111111" : "#99000000"));
        customView.getPaint().setFakeBoldText(true);
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        // In 24V1 mode the colour is forced to 0, a fully transparent value, which hides the
        // indicator whatever the caller passes.
        super.setSelectedTabIndicatorColor(OfferDetailFlowActivity.Companion.is_24V1() ? 0 : color);
    }

    public static class TabSelectedListener implements OnTabSelectedListener {
        /**
         * True only between a click and the next selected or reselected event, which clears it.
         */
        protected boolean userClickFlag = false;

        @Override
        public void onTabClicked(Tab tab) {
            userClickFlag = true;
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabSelected(Tab tab) {
            if (userClickFlag) {
                userClickFlag = false;
            }
        }

        @Override
        public void onTabReselected(Tab tab) {
            if (userClickFlag) {
                userClickFlag = false;
            }
        }
    }

    public static abstract class TabClickListener extends ViewPagerOnTabSelectedListener {
        public TabClickListener(ViewPager viewPager) {
            super(viewPager);
        }

        /**
         * Return true to swallow the click: onResponseTabClick then sends no tracking event and
         * makes no selection change.
         */
        public abstract boolean interceptTabClick(View view);
    }

}
