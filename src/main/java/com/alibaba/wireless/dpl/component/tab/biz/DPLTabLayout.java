/*
 * A horizontally scrolling tab strip whose Tab objects live in mTabs while their TabView children
 * sit inside one TabViewContainer, the only direct child of this scroll view. Selection flows
 * through selectTab, which marks the chosen view as selected, scrolls or animates the strip and
 * indicator toward it, and then calls the OnTabSelectedListener with unselected before selected.
 * Tabs can be built from a ViewPager adapter, which also wires page changes back into this layout,
 * from a plain string list, or from JSON for two-level capsule tabs whose second level comes from
 * each entry's "subTabs". Optional count badges are painted over the tabs in dispatchDraw from
 * per-tab arrays that setNum updates.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.component.tab.listener.DPLTabLayoutEdgeCallback;
import com.alibaba.wireless.dpl.component.tab.listener.DPLTabLayoutOnPageChangeListener;
import com.alibaba.wireless.dpl.component.tab.listener.IDPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListener;
import com.alibaba.wireless.dpl.component.tab.listener.ViewPagerOnTabSelectedListener;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DPLTabLayout extends HorizontalScrollView implements IDPLTabLayout {
    /**
     * Tab models in display order; each tab's stored position must equal its index here, so
     * configureTab and removeTabAt renumber every tab after the insertion or removal point.
     */
    protected final ArrayList<Tab> mTabs = new ArrayList<>();

    /**
     * Currently selected tab, or null; after its removal it can still point at a tab whose
     * position is -1, which selectTab treats as having no previous selection.
     */
    protected Tab mSelectedTab;

    /**
     * One listener is shared by every TabView and is attached when each view is created, so
     * replacing it affects only views created afterwards.
     */
    protected View.OnClickListener mTabClickListener;
    protected OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Second-level tab row; when set, tab clicks reload its data instead of calling the caller's
     * click callback.
     */
    protected CapsuleTab mCapsuleTab;

    /**
     * Created lazily on the first animated scroll and reused; it animates getScrollX toward the
     * value from calculateScrollXForTab.
     */
    protected ValueAnimator mScrollAnimator;
    protected ValueAnimator mIndicatorAnimator;
    protected Paint mTopBottomLinePaint;

    protected int mTabPaddingStart;
    protected int mTabPaddingTop;
    protected int mTabPaddingEnd;
    protected int mTabPaddingBottom;
    protected int mTabHeight;
    protected int mTabIconSize;
    protected boolean mTabScaleText;
    protected boolean mTabFillViewPort;
    protected boolean mTabHasDivider;
    protected boolean mTabBottom;
    protected boolean mDrawTopBottomLineEnable;
    protected boolean mTabRedDot;
    protected int mTabLineMargin;
    protected boolean mTabTextIsBold = false;

    protected int mTabIndicatorWidth = 0;

    protected int mTabTextAppearance;
    protected ColorStateList mTabTextColors;

    /**
     * Raw capsule entries from setTabsFromCapsuleList, indexed the same as mTabs;
     * validateCapsuleData reads "subTabs" from the entry at the selected index.
     */
    private List<JSONObject> mCapsuleDatas;

    /**
     * Pager currently driving this layout, kept so that a later setupWithViewPager can detach the
     * old page listener before attaching a new one.
     */
    private ViewPager mPagerForListener;
    private DPLTabLayoutOnPageChangeListener mPageChangeListener;

    /**
     * 要求每个tab的width
     */
    protected int mRequestedTabMinWidth;
    /**
     * 要求每个tab的maxWidth
     */
    protected int mRequestedTabMaxWidth;
    /**
     * Text size in pixels from the tab text appearance, or 0 when that appearance defines none.
     */
    protected float mTabTextSize;
    protected float mTabTextMultiLineSize;


    protected final int mScrollableTabMinWidth;
    protected final int mTabBackgroundResId;
    /**
     * 模式选择，固定
     */
    protected int mMode;
    /**
     * 重力方式
     */
    protected int mTabGravity;
    /**
     * Recomputed on each measure with a bounded width: the requested max width when positive,
     * otherwise the available width minus 56dp.
     */
    protected int mTabMaxWidth = Integer.MAX_VALUE;
    /**
     * 图标显示方向
     */
    protected int mTabIconOrientation = -1;
    protected int mContentInsetStart;
    protected int mContentInsetEnd;

    // red dot
    protected boolean mTabRedDotBackgroundIsRed = true;
    /**
     * Chooses "99+" over "N" as the badge text for counts of 100 and above.
     */
    protected boolean show99plus = false;

    protected Bitmap redDotSmall;
    protected Bitmap redDotBig;
    protected Bitmap redDotNoText;
    protected Paint mIndexPaint = new Paint();
    /**
     * Baseline shift that vertically centres badge text on its bitmap's centre; computed from the
     * paint's font metrics in handleRedDot.
     */
    protected float offY;
    private int redDotOffX = 0;
    private int redDotOffY = 0;
    private int tabMarginLeft = 0;
    private int tabMarginRight = 0;
    /**
     * Per-tab badge state, allocated only by handleRedDotParams when badges are enabled, so setNum
     * depends on a pager adapter having been applied first.
     */
    private boolean[] onlyDots;
    private int[] nums;

    protected DPLTabContainer mHoldContainer;
    protected TabViewContainer mTabViewContainer;
    /**
     * Number of leading tabs marked as major in pick mode; -1 (the default) or 0 marks none.
     */
    protected int tabPickMajor;
    protected float tabPickMajorSize;
    protected float tabPickSize;

    public DPLTabLayout(Context context) {
        this(context, null);
    }

    public DPLTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    /**
     * Reads all styled attributes before applying them, because several settings depend on others:
     * icon size uses orientation, the selected text colour reuses the current default colour, and
     * the tab container needs the line margin. The TypedArray is recycled before
     * applyModeAndGravity, which needs only the fields already filled in.
     */
    public DPLTabLayout(Context context, AttributeSet attrs,
                        int defStyleAttr, DPLTabContainer component) {
        super(context, attrs, defStyleAttr);

        setHorizontalScrollBarEnabled(false);

        mHoldContainer = component;

        mTopBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTopBottomLinePaint.setColor(getResources().getColor(R.color.NeutralColor_N1_4));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr,
            R.style.Base_Widget_Design_DPLTabLayout);

        final int padding = a.getDimensionPixelSize(
            R.styleable.TabLayout_tabPadding, 0);

        // One shared padding becomes the fallback for each side, so a side-specific attribute
        // overrides only its own edge; e.g. tabPadding 8px with tabPaddingStart 16px yields 16, 8,
        // 8, 8.
        mTabPaddingBottom = mTabPaddingEnd = mTabPaddingTop = mTabPaddingStart = padding;
        mTabPaddingStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, mTabPaddingStart);
        mTabPaddingTop = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingTop, mTabPaddingTop);
        mTabPaddingEnd = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, mTabPaddingEnd);
        mTabPaddingBottom = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingBottom, mTabPaddingBottom);
        mTabHeight = a.getDimensionPixelSize(R.styleable.TabLayout_tabHeight,
            getResources().getDimensionPixelSize(R.dimen.dpl_tab_height));
        // Orientation is read before icon size because the default icon size depends on it.
        if (a.hasValue(R.styleable.TabLayout_tabIconOrientation)) {
            mTabIconOrientation = a.getInt(R.styleable.TabLayout_tabIconOrientation, 0);
        }

        // icon 默认处理，在 hasIcon 之后
        if (a.hasValue(R.styleable.TabLayout_tabIconSize)) {
            // Any orientation other than 0, including the unset -1, falls back to the 16 size;
            // only 0 gets the 24 size, and only when tabIconSize is present at all.
            int size24 = getResources().getDimensionPixelSize(R.dimen.dpl_tab_icon_24);
            int size16 = getResources().getDimensionPixelSize(R.dimen.dpl_tab_icon_16);
            int defaultSize = mTabIconOrientation != 0 ? size16 : size24;
            mTabIconSize = a.getDimensionPixelSize(R.styleable.TabLayout_tabIconSize, defaultSize);
        }

        if (a.hasValue(R.styleable.TabLayout_tabScaleText)) {
            mTabScaleText = a.getBoolean(R.styleable.TabLayout_tabScaleText, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabFillViewPort)) {
            mTabFillViewPort = a.getBoolean(R.styleable.TabLayout_tabFillViewPort, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabDivider)) {
            mTabHasDivider = a.getBoolean(R.styleable.TabLayout_tabDivider, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabBottom)) {
            mTabBottom = a.getBoolean(R.styleable.TabLayout_tabBottom, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabDrawTopBottomLine)) {
            mDrawTopBottomLineEnable = a.getBoolean(R.styleable.TabLayout_tabDrawTopBottomLine, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabRedDot)) {
            mTabRedDot = a.getBoolean(R.styleable.TabLayout_tabRedDot, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabRedDotBackgroundIdRed)) {
            mTabRedDotBackgroundIsRed = a.getBoolean(R.styleable.TabLayout_tabRedDotBackgroundIdRed, false);
        }

        if (a.hasValue(R.styleable.TabLayout_tabLineMargin)) {
            mTabLineMargin = a.getDimensionPixelSize(
                R.styleable.TabLayout_tabLineMargin, 0);
        }

        // Must run after mTabLineMargin is read above, because it passes that field to the
        // container when the same attribute is present.
        initTabContainer(context, a);

        mTabTextAppearance = a.getResourceId(R.styleable.TabLayout_tabTextAppearance,
            R.style.Base_TextAppearance_Design_DPLTab);
        // The tab text appearance is a separate style, so it gets its own TypedArray, which is
        // recycled in finally even if reading fails.
        final TypedArray ta = context.obtainStyledAttributes(mTabTextAppearance,
            R.styleable.TextAppearance);
        try {
            mTabTextSize = ta.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
            mTabTextColors = ta.getColorStateList(R.styleable.TextAppearance_android_textColor);
        } finally {
            ta.recycle();
        }

        // An explicit tabTextColor replaces the colours from the text appearance, and that has to
        // happen before the selected-colour step below, which keeps the default colour of
        // whichever list is current.
        if (a.hasValue(R.styleable.TabLayout_tabTextColor)) {
            mTabTextColors = a.getColorStateList(R.styleable.TabLayout_tabTextColor);
        }


        if (a.hasValue(R.styleable.TabLayout_tabSelectedTextColor)) {
            final int selected = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, 0);
            mTabTextColors = createColorStateList(mTabTextColors.getDefaultColor(), selected);
        }
        tabPickMajor = a.getInt(R.styleable.TabLayout_tabPickMajor, -1);
        tabPickMajorSize = a.getDimensionPixelSize(R.styleable.TabLayout_tabPickMajorSize, -1);
        tabPickSize = a.getDimensionPixelSize(R.styleable.TabLayout_tabPickSize, -1);

        // -1 marks an unset min or max width; getTabMinWidth and onMeasure check for that
        // sentinel.
        mRequestedTabMinWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth,
            -1);
        mRequestedTabMaxWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMaxWidth,
            -1);
        mTabBackgroundResId = a.getResourceId(R.styleable.TabLayout_tabBackground, 0);
        mContentInsetStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabContentStart, 0);
        mContentInsetEnd = a.getDimensionPixelSize(R.styleable.TabLayout_tabContentEnd, 0);
        // Mode defaults to 1 and gravity to 0, which together give equal-weight tabs in
        // updateTabViewLayoutParams.
        mMode = a.getInt(R.styleable.TabLayout_tabMode, 1);
        mTabGravity = a.getInt(R.styleable.TabLayout_tabGravity, 0);
        a.recycle();

        // Now apply the tab mode and gravity
        final Resources res = getResources();

        mTabTextMultiLineSize = res.getDimensionPixelSize(R.dimen.dpl_tab_text_size_2line);
        // Final field assigned only after the attributes are recycled; getTabMinWidth reads it for
        // mode 0.
        mScrollableTabMinWidth = res.getDimensionPixelSize(R.dimen.dpl_tab_scrollable_min_width);
        applyModeAndGravity();
        // Loads badge bitmaps only when tabRedDot was enabled in the attributes.
        handleRedDot();
    }

    /**
     * Creates the strip, adds it as this scroll view's single child, and copies indicator settings
     * from the attributes; with a null TypedArray the strip keeps its own defaults.
     */
    public void initTabContainer(Context context, TypedArray a) {
        // Create the tab strip
        mTabViewContainer = new TabViewContainer(context, this);
        addView(mTabViewContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (a != null) {
            mTabViewContainer.setSelectedIndicatorHeight(a.getDimensionPixelSize(
                R.styleable.TabLayout_tabIndicatorHeight, 0));
            mTabViewContainer.setSelectedIndicatorColor(a.getColor(
                R.styleable.TabLayout_tabIndicatorColor, 0));
            if (a.hasValue(R.styleable.TabLayout_tabLineMargin)) {
                mTabViewContainer.setLineMargin(mTabLineMargin);
            }
        }
    }

    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        mTabIndicatorWidth = tabIndicatorWidth;
    }

    public int getSetupTabIndicatorWidth() {
        return mTabIndicatorWidth;
    }

    public void setTabPaddingStart(int mTabPaddingStart) {
        this.mTabPaddingStart = mTabPaddingStart;
    }

    public void setTabPaddingEnd(int mTabPaddingEnd) {
        this.mTabPaddingEnd = mTabPaddingEnd;
    }

    public void setTabLayoutHeight(int tabHeight) {
        this.mTabHeight = tabHeight;
        requestLayout();
    }

    public void setCapsuleTab(CapsuleTab capsuleTab) {
        mCapsuleTab = capsuleTab;
        capsuleTab.setDPLTabLayout(this);
    }

    public void setTabFillViewPort(boolean mTabFillViewPort) {
        this.mTabFillViewPort = mTabFillViewPort;
    }

    public void setBottomLineMargin(int margin) {
        mTabViewContainer.setLineMargin(margin);
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabViewContainer.setSelectedIndicatorColor(color);
    }

    public int getSelectedTabIndicatorColor() {
        return mTabViewContainer.getSelectedIndicatorColor();
    }

    public int getIndicatorWidth() {
        return mTabViewContainer.getIndicatorWidth();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mTabViewContainer.setSelectedIndicatorHeight(height);
    }

    public TabView getTabView(int position) {
        return ((TabView) mTabViewContainer.getChildAt(position));
    }

    public int getSelectedTabIndicatorHeight() {
        return mTabViewContainer.getSelectedIndicatorHeight();
    }

    /**
     * Moves the indicator and scroll offset to a fractional position between two tabs, as page
     * scroll callbacks need. With updateSelectedText, the selected view follows the rounded
     * position, e.g. position 2 with offset 0.6 marks tab 3 selected. Out-of-range positions are
     * ignored.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            return;
        }

        if (position < 0 || position >= mTabViewContainer.getChildCount()) {
            return;
        }
        mTabViewContainer.setIndicatorPositionFromTabPosition(position, positionOffset);

        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            setSelectedTabView(Math.round(position + positionOffset));
        }
    }

    private float getScrollPosition() {
        return mTabViewContainer.getIndicatorPosition();
    }

    /**
     * The first tab added to an empty layout is selected automatically.
     */
    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    /**
     * Adds the view first, then inserts the model at the end of mTabs, and only then selects it,
     * so the tab already has a valid position when selection listeners run.
     */
    public void addTab(Tab tab, boolean setSelected) {
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab belongs to a different DPLTabLayout.");
        }

        addTabView(tab, setSelected);
        configureTab(tab, mTabs.size());
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * Inserts both the view and the model at the given index; configureTab renumbers the tabs that
     * shift right.
     */
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab belongs to a different DPLTabLayout.");
        }
        addTabView(tab, position, setSelected);
        configureTab(tab, position);
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * 设置tab的监听
     *
     * @param listener
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        // Returns -1 when nothing is selected.
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void removeTab(Tab tab) {
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab does not belong to this DPLTabLayout.");
        }

        removeTabAt(tab.getPosition());
    }

    /**
     * Reads the selected position before removal; with no selection it is taken as 0, so removing
     * index 0 then also triggers a selection. If the removed tab was selected, its left neighbour
     * is selected instead, clamped to index 0: with four tabs and tab 2 selected, removing 2
     * selects the tab now at 1. Because mSelectedTab still refers to the removed tab (position
     * -1), selectTab jumps there without animation.
     */
    public void removeTabAt(int position) {
        final int selectedTabPosition = mSelectedTab != null ? mSelectedTab.getPosition() : 0;
        removeTabViewAt(position);

        final Tab removedTab = mTabs.remove(position);
        if (removedTab != null) {
            removedTab.setPosition(-1);
        }

        final int newTabCount = mTabs.size();
        for (int i = position; i < newTabCount; i++) {
            mTabs.get(i).setPosition(i);
        }

        if (selectedTabPosition == position) {
            selectTab(mTabs.isEmpty() ? null : mTabs.get(Math.max(0, position - 1)));
        }
    }

    /**
     * Views and models are cleared and each model's position is reset to -1; mSelectedTab is
     * dropped without calling onTabUnselected.
     */
    public void removeAllTabs() {
        // Remove all the views
        mTabViewContainer.removeAllViews();
        Iterator<Tab> i = mTabs.iterator();
        while (i.hasNext()) {
            final Tab tab = i.next();
            i.remove();
            tab.setPosition(-1);
        }

        mSelectedTab = null;
    }

    /**
     * 设置滑动还是适应 scrollable | fixed
     *
     * @param mode
     */
    public void setTabMode(int mode) {
        // Re-applying only on change avoids relaying out every tab for a no-op call.
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabGravity(int gravity) {
        if (mTabGravity != gravity) {
            mTabGravity = gravity;
            applyModeAndGravity();
        }
    }

    public int getTabGravity() {
        return mTabGravity;
    }

    public void setTabTextColors(ColorStateList textColor) {
        if (mTabTextColors != textColor) {
            mTabTextColors = textColor;
            updateAllTabs();
        }
    }

    public ColorStateList getTabTextColors() {
        return mTabTextColors;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(createColorStateList(normalColor, selectedColor));
    }

    /**
     * 设置viewpager中的数据，view
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, 0);
    }


    public void setupWithViewPager(ViewPager viewPager, int iconResId) {
        setupWithViewPager(viewPager, iconResId, new ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Rebuilds the tabs from the adapter, replaces any earlier page listener so only this pager
     * drives the layout, then installs the tab-selected listener. The tab rebuild comes before
     * that install, so selections made while rebuilding reach the previously set listener. Finally
     * it aligns selection with the pager's current item, since rebuilding selects tab 0 by
     * default.
     */
    public void setupWithViewPager(ViewPager viewPager, int iconResId, OnTabSelectedListener listener) {
        final PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        setTabsFromPagerAdapter(adapter, iconResId);
        // Add the listener that will update the tab when the view pager is changed
        if (mPagerForListener != null && mPageChangeListener != null) {
            mPagerForListener.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new DPLTabLayoutOnPageChangeListener(this);
        mPagerForListener = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);

        // Now we'll add a tab selected listener to set ViewPager's current item
        setOnTabSelectedListener(listener);

        if (adapter.getCount() > 0) {
            final int curItem = viewPager.getCurrentItem();
            if (getSelectedTabPosition() != curItem) {
                selectTab(getTabAt(curItem));
            }
        }
    }

    public void setTabsFromPagerAdapter(final PagerAdapter adapter) {
        setTabsFromPagerAdapter(adapter, 0);
    }


    /**
     * Clears existing tabs and creates one per adapter page titled with its page title; the icon
     * is set only for a positive resource id.
     */
    public void setTabsFromPagerAdapter(final PagerAdapter adapter, final int iconResId) {
        removeAllTabs();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            Tab tab = newTab();
            tab.setText(adapter.getPageTitle(i));
            if (iconResId > 0) {
                tab.setIcon(iconResId);
            }
            // In pick mode each tab receives the pick sizes, and the first tabPickMajor tabs are
            // flagged major, e.g. tabPickMajor 2 flags tabs 0 and 1.
            if (mHoldContainer != null && mHoldContainer.isPickType()) {
                tab.setTabPickFalg(true);
                tab.setTabPickMajorSize(tabPickMajorSize);
                tab.setTabPickSize(tabPickSize);
                if (tabPickMajor > 0 && i < tabPickMajor) {
                    tab.setTabPickMajor(true);
                }
            }
            addTab(tab);
        }
        // Runs after all tabs exist because it sizes the badge arrays from the tab count and
        // restyles each tab view.
        handleRedDotParams(adapter);
    }

    /**
     * 设置string列表数据
     *
     * @param datas 列表数据
     */
    public void setTabsFromList(List<String> datas, int selectedPosition) {
        // A null list leaves the existing tabs untouched.
        if (datas == null) {
            return;
        }
        removeAllTabs();

        for (int i = 0, count = datas.size(); i < count; i++) {
            Tab tab = newTab();
            tab.setText(datas.get(i));
            addTab(tab);
        }
        // An out-of-range index is ignored, leaving tab 0 selected from the first addTab.
        selectTab(selectedPosition);
    }

    /**
     * 设置二级tab显示
     */
    public void setTabsFromCapsuleList(List<JSONObject> data, int position, int subPosition) {
        // Each entry's "tabName" becomes a first-level tab; the whole list is kept so the selected
        // entry's "subTabs" can fill the capsule row.
        if (data == null) {
            return;
        }
        // 刷新
        removeAllTabs();
        mCapsuleDatas = data;
        List<String> tabNames = new ArrayList<>();
        for (JSONObject capsuleData : data) {
            // 收集一级标签
            tabNames.add(capsuleData.getString("tabName"));
        }
        for (int i = 0, count = data.size(); i < count; i++) {
            Tab tab = newTab();
            // 设置一级标签文案
            tab.setText(tabNames.get(i));
            addTab(tab);
        }
        selectTab(position);
        // Loads the second-level tabs for the selected first-level entry and selects subPosition
        // among them.
        validateCapsuleData(position, subPosition);
    }

    private void updateAllTabs() {
        for (int i = 0, z = mTabViewContainer.getChildCount(); i < z; i++) {
            updateTab(i);
        }
    }

    public View.OnClickListener getTabClickListener() {
        return mTabClickListener;
    }

    public TabView getTabViewByIndex(int index) {
        return (TabView) mTabViewContainer.getChildAt(index);
    }

    /**
     * Measuring with a zero spec (unspecified mode) yields the strip's natural width, regardless
     * of the width this view currently has.
     */
    public int getTabTotalWidth() {
        mTabViewContainer.measure(0, 0);
        return mTabViewContainer.getMeasuredWidth();
    }

    /**
     * Wraps the caller's callback with a 1000 ms throttle whose last accepted time is stored as a
     * tag on this layout: clicks at 5000 ms and 6000 ms are accepted, one at 5600 ms is ignored
     * and does not move the timestamp. Clicks on an already selected tab do nothing. Only views
     * created after this call pick up the new listener.
     */
    public void resetOnTabClickListener(View.OnClickListener listener) {
        final View.OnClickListener callback = listener;
        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTimeMillis = System.currentTimeMillis();
                Object oldTab = getTag(R.id.DPL_TAB_CLICK_TIME);
                if (nowTimeMillis - (oldTab == null ? 0L : (long) oldTab) >= 1000) {
                    setTag(R.id.DPL_TAB_CLICK_TIME, nowTimeMillis);
                    TabView tabView = (TabView) v;
                    if (!tabView.getTab().isSelected()) {
                        onResponseTabClick(v);
                        // With a capsule row, the click resets the second level to index 0 of the
                        // newly selected first-level entry, and the caller's callback is not
                        // invoked.
                        if (mCapsuleTab != null) {
                            validateCapsuleData(getSelectedTabPosition(), 0);
                        } else if (callback != null) {
                            callback.onClick(v);
                        }
                    }
                } else {
                    Log.d("DPLTabLayout", "ignore click before action manager");
                }
            }
        };
    }

    public void setOnCapsuletabClickListener(CapsuleTab.OnCapsuleTabClickListener listener) {
        if (mCapsuleTab != null) {
            mCapsuleTab.setOnCapsuleTabClickListener(listener);
        }
    }

    public void selectCapsuleTab(int index) {
        if (mCapsuleTab != null) {
            mCapsuleTab.selectCapsuleTab(index);
        }
    }

    /**
     * The default listener is created once and shared; a listener installed earlier by
     * resetOnTabClickListener takes precedence.
     */
    private TabView createTabView(Tab config) {
        TabView view = new TabView(getContext(), config);
        view.setFocusable(true);
        view.setMinimumWidth(getTabMinWidth());

        // 默认实现
        if (mTabClickListener == null) {
            mTabClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResponseTabClick(v);
                }
            };
        }

        view.setOnClickListener(mTabClickListener);
        return view;
    }

    /**
     * onTabClicked is reported before select, so the listener sees the click while the previous
     * tab is still selected.
     */
    public void onResponseTabClick(View view) {
        TabView tabView = (TabView) view;
        if (tabView != null && tabView.getTab() != null) {
            if (mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabClicked(tabView.getTab());
            }
            tabView.getTab().select();
        }
    }

    /**
     * Skips silently when there is no capsule row or no data; localPosition must be a valid index
     * into the capsule data.
     */
    public void validateCapsuleData(int localPosition, int subLocalPosition) {
        if (mCapsuleTab == null || mCapsuleDatas == null || mCapsuleDatas.isEmpty()) {
            return;
        }
        JSONObject localTypeData = mCapsuleDatas.get(localPosition);
        List<JSONObject> subLocalData = (List<JSONObject>) localTypeData.get("subTabs");
        mCapsuleTab.setData(subLocalData);
        selectCapsuleTab(subLocalPosition);
    }

    /**
     * Stores the position before inserting, then renumbers every later tab that shifted; e.g.
     * inserting at 1 into three tabs gives the old tabs 1 and 2 the positions 2 and 3.
     */
    private void configureTab(Tab tab, int position) {
        tab.setPosition(position);
        mTabs.add(position, tab);

        final int count = mTabs.size();
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    /**
     * Missing views are skipped, so out-of-range positions are harmless.
     */
    public void updateTab(int position) {
        final TabView view = (TabView) mTabViewContainer.getChildAt(position);
        if (view != null) {
            view.update();
        }
    }

    private void addTabView(Tab tab, boolean setSelected) {
        final TabView tabView = createTabView(tab);
        mTabViewContainer.addView(tabView, createLayoutParamsForTabs());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    private void addTabView(Tab tab, int position, boolean setSelected) {
        final TabView tabView = createTabView(tab);
        mTabViewContainer.addView(tabView, position, createLayoutParamsForTabs());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    private LinearLayout.LayoutParams createLayoutParamsForTabs() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        updateTabViewLayoutParams(lp);
        return lp;
    }

    /**
     * Mode 1 with gravity 0 gives every tab width 0 and weight 1, so the strip splits its width
     * equally; every other combination sizes tabs to their content.
     */
    private void updateTabViewLayoutParams(LinearLayout.LayoutParams lp) {
        // fixed mode with fill gravity: tabs share the width equally
        if (mMode == 1 && mTabGravity == 0) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired height is the tab height plus vertical padding. AT_MOST and EXACTLY specs
        // are both turned into EXACTLY with the smaller of that height and the parent's size: tab
        // height 120px with no padding under EXACTLY 100 gives 100, under EXACTLY 200 gives 120.
        // An unspecified spec gets exactly the desired height.
        int tabHeightSpecs = mTabHeight + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(tabHeightSpecs,
                    MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabHeightSpecs, MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.EXACTLY:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(tabHeightSpecs,
                    MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                break;
            default:
                break;
        }

        int sizeWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width there is no size to subtract from, so the previous max width
        // is kept.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            mTabMaxWidth = mRequestedTabMaxWidth > 0 ? mRequestedTabMaxWidth
                : sizeWidthSpec - dpToPx(56);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果只有一个tab,且不足。居中
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            boolean remeasure = false;
            switch (mMode) {
                case 1:
                    remeasure = child.getMeasuredWidth() != getMeasuredWidth();
                    break;
                case 0:
                    remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                    break;
            }
            if (remeasure) {
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                    MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    private void removeTabViewAt(int position) {
        mTabViewContainer.removeViewAt(position);
        requestLayout();
    }

    /**
     * Jumps instead of animating when the view is detached, not yet laid out, or has children
     * pending layout, because child positions, and so the scroll target, are not reliable then.
     * Otherwise the scroll and the indicator both animate for 300 ms; the scroll animation is
     * skipped when already at the target.
     */
    private void animateToTab(int newPosition) {
        if (newPosition == -1) {
            return;
        }

        if (getWindowToken() == null || !ViewCompat.isLaidOut(this)
            || mTabViewContainer.childrenNeedLayout()) {
            setScrollPosition(newPosition, 0f, true);
            return;
        }

        final int startScrollX = getScrollX();
        final int targetScrollX = calculateScrollXForTab(newPosition, 0);

        if (startScrollX != targetScrollX) {
            if (mScrollAnimator == null) {
                mScrollAnimator = new ValueAnimator();
                mScrollAnimator.setInterpolator(new FastOutSlowInInterpolator());
                mScrollAnimator.setDuration(300L);
                mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        scrollTo((Integer) animator.getAnimatedValue(), 0);
                    }
                });
            }
            mScrollAnimator.setIntValues(startScrollX, targetScrollX);
            mScrollAnimator.start();
        }
        // 底部indicator动画
        mTabViewContainer.animateIndicatorToPosition(newPosition, 300);
    }

    /**
     * Leaves exactly one view selected; if the target is out of range or already selected the loop
     * is skipped.
     */
    public void setSelectedTabView(int position) {
        final int tabCount = mTabViewContainer.getChildCount();
        if (position < tabCount && !mTabViewContainer.getChildAt(position).isSelected()) {
            for (int i = 0; i < tabCount; i++) {
                final View child = mTabViewContainer.getChildAt(i);
                child.setSelected(i == position);
            }
        }
    }

    /**
     * 根据真实position确定，
     *
     * @param position
     */
    public void selectTab(int position) {
        // Indices outside the tab list are ignored.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        final Tab tab = mTabs.get(position);
        selectTab(tab);
    }

    public void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    /**
     * Selecting the current tab again only reports onTabReselected and re-centres it. A new
     * selection updates views and scrolling first, then calls onTabUnselected for the old tab,
     * stores the new one, and calls onTabSelected. A jump instead of an animation is used when
     * there was no previous tab or it has been removed. Passing null clears the selection;
     * animateToTab ignores -1.
     */
    public void selectTab(Tab tab, boolean updateIndicator) {
        final Tab currentTab = mSelectedTab;
        if (currentTab == tab) {
            if (currentTab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabReselected(currentTab);
                }
                animateToTab(tab.getPosition());
            }
        } else {
            if (updateIndicator) {
                final int newPosition = tab != null ? tab.getPosition() : -1;
                if (newPosition != -1) {
                    setSelectedTabView(newPosition);
                }
                if ((currentTab == null || currentTab.getPosition() == -1)
                    && newPosition != -1) {
                    setScrollPosition(newPosition, 0f, true);
                } else {
                    animateToTab(newPosition);
                }
            }
            if (currentTab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabUnselected(currentTab);
                }
            }
            mSelectedTab = tab;
            if (tab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(tab);
                }
            }
        }
    }

    /**
     * Centres the point between the selected tab and the next one, interpolated by the offset.
     * Example: left 300, widths 100 and 140, offset 0.5, view width 400 gives 300 + 60 + 50 - 200
     * = 210. Other modes always return 0; HorizontalScrollView clamps scrollTo to the scrollable
     * range.
     */
    private int calculateScrollXForTab(int position, float positionOffset) {
        // only scrollable mode scrolls to keep the tab centered
        if (mMode == 0) {
            final View selectedChild = mTabViewContainer.getChildAt(position);
            final View nextChild =
                position + 1 < mTabViewContainer.getChildCount() ? mTabViewContainer
                    .getChildAt(position + 1) : null;
            final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
            final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;

            return selectedChild.getLeft()
                + (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f)
                + selectedChild.getWidth() / 2 - (getWidth() / 2);
        }
        return 0;
    }

    /**
     * Content insets are applied as relative padding on the strip, then every existing tab's
     * layout params and minimum width are recalculated, since both depend on mode and gravity.
     */
    private void applyModeAndGravity() {
        ViewCompat.setPaddingRelative(mTabViewContainer, mContentInsetStart, 0, mContentInsetEnd, 0);
        switch (mMode) {
            case 1:
                mTabViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 0:
                mTabViewContainer.setGravity(Gravity.START);
                break;
            default:
                break;
        }
        updateTabViews(true);
    }

    /**
     * Needed after any change to mode, gravity or min width, because those values are copied into
     * each view only when it is created.
     */
    public void updateTabViews(final boolean requestLayout) {
        for (int i = 0; i < mTabViewContainer.getChildCount(); i++) {
            View child = mTabViewContainer.getChildAt(i);
            child.setMinimumWidth(getTabMinWidth());
            updateTabViewLayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
            if (requestLayout) {
                child.requestLayout();
            }
        }
    }

    public void setLineColor(int color) {
        mTopBottomLinePaint.setColor(color);
        requestLayout();
    }


    // --------------------------------------Util -----------------------------------
    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        // The selected state is listed first because a ColorStateList returns the first entry
        // matching a view's state, and the empty state set matches everything.
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        states[i] = SELECTED_STATE_SET;
        colors[i] = selectedColor;
        i++;

        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = defaultColor;

        return new ColorStateList(states, colors);
    }

    /**
     * An explicit min width wins; otherwise only mode 0 enforces the scrollable minimum, and other
     * modes use 0.
     */
    public int getTabMinWidth() {
        if (mRequestedTabMinWidth != -1) {
            return mRequestedTabMinWidth;
        }
        return mMode == 0 ? mScrollableTabMinWidth : 0;
    }

    public boolean hasIcon() {
        return mTabIconOrientation != -1;
    }

    public int getmTabIconOrientation() {
        return mTabIconOrientation;
    }

    public boolean isTabIconHorizontal() {
        return mTabIconOrientation == 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        handleTabLayoutScrolled(l);
    }

    private DPLTabLayoutEdgeCallback mTabLayoutEdgeCallback;

    /**
     * The one-shot layout listener is registered only when no callback was set before; after the
     * next layout it reports the initial edge state and removes itself.
     */
    public void setTabLayoutEdgeCallback(DPLTabLayoutEdgeCallback mTabLayoutEdgeCallback) {
        if (this.mTabLayoutEdgeCallback == null) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handleTabLayoutScrolled(getScrollX());
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        this.mTabLayoutEdgeCallback = mTabLayoutEdgeCallback;
    }

    /**
     * Reports both edges on every call, so callbacks repeat. With width 400 and strip width 1000:
     * scroll 0 gives arriveLeftEdge and leaveRightEdge; scroll 600 gives leaveLeftEdge and
     * arriveRightEdge.
     */
    public void handleTabLayoutScrolled(int l) {
        if (mTabLayoutEdgeCallback == null) {
            return;
        }
        int width = getWidth();
        int childWidth = mTabViewContainer.getWidth();
        if (l <= 0) {
            mTabLayoutEdgeCallback.arriveLeftEdge();
        }
        if (l > 0) {
            mTabLayoutEdgeCallback.leaveLeftEdge();
        }
        if (l + width >= childWidth) {
            mTabLayoutEdgeCallback.arriveRightEdge();
        }
        if (l + width < childWidth) {
            mTabLayoutEdgeCallback.leaveRightEdge();
        }
    }


    public void handleRedDot() {
        if (!mTabRedDot) {
            return;
        }
        // The red-background style uses different bitmaps per badge size with white text; the
        // other style uses one shared bitmap for all three with orange text.
        if (mTabRedDotBackgroundIsRed) {
            redDotSmall = BitmapFactory.decodeResource(getResources(), R.mipmap.wave_dot_text1);
            redDotBig = BitmapFactory.decodeResource(getResources(), R.mipmap.wave_dot_text2);
            redDotNoText = BitmapFactory.decodeResource(getResources(), R.mipmap.wave_dot_notext);
            mIndexPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            redDotSmall = BitmapFactory.decodeResource(getResources(), R.mipmap.circle);
            redDotBig = BitmapFactory.decodeResource(getResources(), R.mipmap.circle);
            redDotNoText = BitmapFactory.decodeResource(getResources(), R.mipmap.circle);
            mIndexPaint.setColor(Color.parseColor("#ff7300"));
        }
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(DisplayUtil.dipToPixel(12f));
        mIndexPaint.setAlpha(255);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = mIndexPaint.getFontMetrics();
        // Drawing the baseline at cy + offY centres the text box on cy: with top -11 and bottom 3,
        // offY is 14 / 2 - 3 = 4, so the text spans cy - 7 to cy + 7.
        offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    public void setTabMargin(int left, int right) {
        tabMarginLeft = left;
        tabMarginRight = right;
    }


    public void setShow99plus(boolean show99plus) {
        this.show99plus = show99plus;
    }

    public int getTabMarginSize() {
        // Margins are stored in dp and summed before conversion to pixels.
        return DisplayUtil.dipToPixel(tabMarginLeft + tabMarginRight);
    }

    /**
     * Allocates badge arrays sized to the current tab count and replaces each tab view's layout
     * params with wrap-content params carrying the configured dp margins. Because these are new
     * params, any equal-weight sizing from updateTabViewLayoutParams is dropped for these views.
     */
    private void handleRedDotParams(PagerAdapter adapter) {
        if (mTabRedDot) {
            nums = new int[getTabCount()];
            onlyDots = new boolean[getTabCount()];
            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(dpToPx(tabMarginLeft), 0, dpToPx(tabMarginRight), 0);

                tabView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Badges are drawn after the children so they sit on top of the tab views.
        super.dispatchDraw(canvas);

        // Each badge is centred on the right edge of the last child of its tab view, shifted by
        // the dp offsets. Counts of 1 to 9 use the small bitmap with the number, 10 to 99 use the
        // big bitmap, and 100 or more use the big bitmap with "99+" or "N". An onlyDot entry draws
        // only the plain dot, and only when its count is positive.
        if (mTabRedDot && nums != null) {
            for (int i = 0; i < getTabCount() && i < nums.length; i++) {
                if (nums[i] > 0) {
                    ViewGroup tabContainer = (ViewGroup) mTabViewContainer.getChildAt(i);
                    View tabView = tabContainer.getChildAt(tabContainer.getChildCount() - 1);
                    int cx = mTabViewContainer.getLeft() + tabContainer.getLeft() + tabView.getRight() + dpToPx(redDotOffX);
                    int cy = tabView.getTop() + dpToPx(redDotOffY);

                    if (onlyDots[i]) {
                        canvas.drawBitmap(redDotNoText, cx - redDotNoText.getWidth() / 2, cy - redDotNoText.getHeight() / 2, null);
                    } else if (nums[i] < 0) {
                        Paint mPaint = new Paint();
                        mPaint.setColor(android.graphics.Color.TRANSPARENT);
                        canvas.drawBitmap(redDotBig, cx - redDotBig.getWidth() / 2, cy - redDotBig.getHeight() / 2, mPaint);
                        canvas.drawBitmap(redDotSmall, cx - redDotSmall.getWidth() / 2, cy - redDotSmall.getHeight() / 2, mPaint);
                    } else if (nums[i] < 10) {
                        canvas.drawBitmap(redDotSmall, cx - redDotSmall.getWidth() / 2, cy - redDotSmall.getHeight() / 2, null);
                        canvas.drawText(nums[i] + "", cx, cy + offY, mIndexPaint);
                    } else if (nums[i] < 100) {
                        canvas.drawBitmap(redDotBig, cx - redDotBig.getWidth() / 2, cy - redDotBig.getHeight() / 2, null);
                        canvas.drawText(nums[i] + "", cx, cy + offY, mIndexPaint);
                    } else {
                        canvas.drawBitmap(redDotBig, cx - redDotBig.getWidth() / 2, cy - redDotBig.getHeight() / 2, null);
                        if (show99plus) {
                            canvas.drawText("99+", cx, cy + offY, mIndexPaint);
                        } else {
                            canvas.drawText("N", cx, cy + offY, mIndexPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires badge mode and arrays already allocated by handleRedDotParams; position must be
     * within them. Redraws only when the value or the dot flag changes; a count of 0 hides the
     * badge even with onlyDot set.
     */
    public void setNum(int position, int num, boolean onlyDot) {
        if (!mTabRedDot) {
            throw new IllegalArgumentException("Oops! you have not set reddot model to this tab's style in xml, check it!");

        }
        if (nums[position] != num || onlyDots[position] != onlyDot) {
            nums[position] = num;
            onlyDots[position] = onlyDot;
            invalidate();
        }
    }

    private int dpToPx(int dp) {
        return DisplayUtil.dipToPixel(dp);
    }

    /**
     * Offsets are in dp and converted when drawing.
     */
    public void setRedDotOffX(int redDotOffX) {
        this.redDotOffX = redDotOffX;
    }

    public void setRedDotOffY(int redDotOffY) {
        this.redDotOffY = redDotOffY;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the superclass state is saved; tabs and selection are not persisted by this class.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState);
    }

    /**
     * Carries nothing beyond the superclass state; it exists so that onRestoreInstanceState can
     * unwrap its own type.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel source) {
                    return new SavedState(source);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
        }
    }
}
