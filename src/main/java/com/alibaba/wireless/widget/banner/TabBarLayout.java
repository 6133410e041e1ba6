/*
 * Renders a horizontally scrolling row of text tabs built from a list of JSON objects, with each
 * tab's title and optional top icon read under overridable keys. setTabList rebuilds the child
 * TabViews through addTab, then setCurrentItem marks one tab selected and posts a Runnable that
 * smooth-scrolls it to the centre. Clicks on a tab go through mTabClickListener to
 * onResponseTabClick, which selects the tab and reports its index to the OnTabClickListener.
 * onMeasure caps each tab's width from the row's own width, and the inner TabView reads that cap
 * when it measures itself.
 */
package com.alibaba.wireless.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;

import java.util.List;

public class TabBarLayout extends HorizontalScrollView {

    /**
     * Key under which the last accepted click time is stored as this view's tag, read back by the
     * throttled listener from resetOnTabClickListener.
     */
    private static final int CLICK_TIME = -776897756;
    private View.OnClickListener callback;
    /**
     * Widest a TabView may measure: 40% of the row for three or more tabs, half for exactly two,
     * and -1 (no cap) otherwise. It is recomputed in every onMeasure.
     */
    private int mMaxTabWidth;
    /**
     * Index last passed to setCurrentItem; it can point past the last tab, in which case no tab
     * shows as selected.
     */
    private int mSelectedTabIndex;

    protected OnTabClickListener mOnTabClickCallback;
    protected IcsLinearLayout mTabLayout;
    protected View.OnClickListener mTabClickListener;
    protected ImageService imageService;

    private static final CharSequence EMPTY_TITLE = ""; // 保持Title数量

    /**
     * Pending centring scroll; it is kept so it can be re-posted on attach, and it is cleared once
     * it has run.
     */
    private Runnable mTabSelector;

    /**
     * Only this constructor installs the default click listener; the two-argument one leaves
     * mTabClickListener unset until resetOnTabClickListener is called.
     */
    public TabBarLayout(Context context) {
        this(context, null);
        createOnTabClickListener();
    }

    public TabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageService = ServiceManager.get(ImageService.class);
        setHorizontalScrollBarEnabled(false);
        // Single child of the scroll view that holds the TabViews; the horizontal scroll moves
        // across it.
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    protected String getTabNameKey() {
        return "tabName";
    }

    protected String getTabNormalIconKey() {
        return "tabTopIconUrl";
    }

    protected String getTabSelectedIconKey() {
        return "tabTopIconUrl1";
    }

    /**
     * Default listener: selects the tapped tab and notifies mOnTabClickCallback, with no
     * throttling.
     */
    private void createOnTabClickListener() {
        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResponseTabClick(v);
            }
        };
    }

    /**
     * Replaces the tab listener with one that accepts at most one click per second and then also
     * calls the given callback. Tabs that already exist keep the listener they were created with.
     */
    public void resetOnTabClickListener(final View.OnClickListener callback) {
        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                Object tag = getTag(CLICK_TIME);
                // For example, a click at 5000 ms is accepted, one at 5600 ms is dropped without
                // updating the stored time, and one at 6000 ms is accepted again.
                if (now - (tag == null ? 0 : (Long) tag) >= 1000) {
                    setTag(CLICK_TIME, now);
                    onResponseTabClick(v);
                    if (null != callback) {
                        callback.onClick(v);
                    }
                } else {
                    Log.d("TabBarLayout", "ignore click before action manager");
                }

            }
        };
    }

    public View.OnClickListener getTabClickListener() {
        return mTabClickListener;
    }

    /**
     * Expects v to be a TabView; its stored index, not its position among the children, is what
     * gets selected and reported.
     */
    protected void onResponseTabClick(View v) {
        int tabItemPos = ((TabView) v).getIndex();
        setCurrentItem(tabItemPos);
        if (mOnTabClickCallback != null) {
            mOnTabClickCallback.onTabClick(tabItemPos);
        }
    }

    public static interface OnTabClickListener {
        void onTabClick(int position);
    }

    public void setOnTabClickCallBackListener(OnTabClickListener callback) {
        mOnTabClickCallback = callback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the tab row fill the viewport, so the weighted tabs share the full
        // width instead of wrapping their content.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                // For example, a 1000 px row with five tabs caps each tab at 400 px; with two tabs
                // the cap would be 500 px.
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // Widths are compared before and after measuring so the selected tab is re-centred only
        // when the measured size actually changes.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Scrolls the tab at position to the middle of the view. The scroll is posted so that it reads
     * the tab's left edge and width after layout, and any earlier pending scroll is cancelled so
     * that only the latest request runs.
     */
    public void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // For example, a 200 px tab at left 600 in a 1000 px view gives 600 - (1000 - 200)
                // / 2 = 200.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only drops the queued Runnable; mTabSelector stays set so onAttachedToWindow can post it
        // again.
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Creates one TabView with the given index and text and appends it to the row. A non-empty
     * first URL is downloaded as a top icon, and a non-zero iconResId is set as a left icon.
     */
    protected void addTab(int index, CharSequence text, int iconResId, String... imageUrls) {
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        // The listener is captured now, so tabs must be added after resetOnTabClickListener if
        // they are to use the throttled version.
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);

        if (imageUrls != null && imageUrls.length > 0) {
            String imageUrl = imageUrls[0];
            if (!TextUtils.isEmpty(imageUrl)) {
                imageService.asynDownloadImageData(imageUrl, new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] imageData, boolean isImmediate) {
                        // A download that cannot be decoded is ignored, and the tab stays
                        // text-only.
                        final Bitmap bitmap = ImageUtil.convertBytesToBitmap(imageData);
                        if (bitmap == null) {
                            return;
                        }

                        final Drawable drawable = new BitmapDrawable(bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        // The decoded drawable is handed over through Handler_ rather than set
                        // directly inside the download callback.
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                tabView.setCompoundDrawables(null, drawable, null, null);
                            }
                        });
                    }
                });
            }
        }

        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        // A zero width with weight 1 makes every tab take an equal share of the row's width.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setTabList(List<JSONObject> tabModelList) {
        mTabLayout.removeAllViews();
        if (tabModelList == null) {
            return;
        }
        final int itemCount = tabModelList.size();
        for (int i = 0; i < itemCount; i++) {
            CharSequence title = tabModelList.get(i).getString(getTabNameKey());
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0, tabModelList.get(i).getString(getTabNormalIconKey()), tabModelList.get(i).getString(getTabSelectedIconKey()));

        }
        // An index at or beyond itemCount is pulled back to itemCount - 1; an empty list keeps it.
        // An index that matches no child leaves every tab unselected.
        if (itemCount > 0 && mSelectedTabIndex >= itemCount) {
            mSelectedTabIndex = itemCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * The explicit selectedTab then overrides whatever index setTabList selected or clamped.
     */
    public void setTabList(List<JSONObject> tabModelList, int selectedTab) {
        setTabList(tabModelList);
        setCurrentItem(selectedTab);
    }

    /**
     * Stores the index even when it is out of range; only a tab whose position equals item is
     * selected and scrolled to, so a negative or too-large value deselects every tab.
     */
    public void setCurrentItem(int item) {

        mSelectedTabIndex = item;

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    public int getCurrentItemPosition() {
        return mSelectedTabIndex;
    }

    public TabView getTabViewByIndex(int position) {
        return (TabView) mTabLayout.getChildAt(position);
    }

    /**
     * Measures the row with unconstrained specs (0, 0) so that the result is the width the tabs
     * want, independent of this view's size.
     */
    public int getTabTotalWidth() {
        mTabLayout.measure(0, 0);
        return mTabLayout.getMeasuredWidth();
    }

    /**
     * Single-line, centred tab label whose middle is cut off with an ellipsis when it is too long.
     * It uses the outer mMaxTabWidth to limit its own width.
     */
    private class TabView extends TextView {
        private int mIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MIDDLE);
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.drawable.vpi__tab_indicator);
            setPadding(Tools.dip2px(8), 0, Tools.dip2px(8), 0);
            setTextColor(getResources().getColorStateList(R.color.common_tab_selector));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // For example, a 520 px label against a 400 px cap is measured again with an exact 400
            // px width, and the middle of the text is ellipsized.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth,
                                MeasureSpec.EXACTLY), heightMeasureSpec
                );
            }
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
