/*
 * Horizontally scrolling tab strip that keeps a list of TabV2 objects in step with one
 * TabViewContainerV2 child, which holds one TabViewV2 per tab, and drives selection, indicator
 * movement and scrolling. Tabs are built by hand with newTab and addTab, or in bulk from a
 * PageAdapter, a string list or capsule JSON data. Every add or remove renumbers tab positions so
 * that list indices and view indices keep matching. Selection goes through selectTab, which
 * updates the selected view state, jumps or animates the scroll and indicator, and then notifies
 * the OnTabSelectedListenerV2 with the old tab unselected before the new tab is selected. In
 * red-dot mode, dispatchDraw paints count badges over tabs from per-tab arrays that
 * handleRedDotParams sizes and setNum fills.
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
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.component.tab.PageAdapter;
import com.alibaba.wireless.dpl.component.tab.listener.DPLTabLayoutEdgeCallback;
import com.alibaba.wireless.dpl.component.tab.listener.DPLTabLayoutOnPageChangeListenerV2;
import com.alibaba.wireless.dpl.component.tab.listener.IDPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListenerV2;
import com.alibaba.wireless.dpl.component.tab.listener.ViewPagerOnTabSelectedListenerV2;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DPLTabLayout widget provides a horizontal layout to display tabs.
 */
public class DPLTabLayoutV2 extends HorizontalScrollView implements IDPLTabLayout {
    //选项卡父容器
    protected DPLTabContainer mHoldContainer;

    //动画一些参数
    //滚动动画
    protected ValueAnimator mScrollAnimator;
    //底部划线动画
    protected ValueAnimator mIndicatorAnimator;
    //线条画笔
    protected Paint mTopBottomLinePaint;

    //选项卡底部指示器容器
    protected TabViewContainerV2 mTabViewContainer;
    //其他一些特性
    protected int mTabPaddingStart;
    protected int mTabPaddingTop;
    protected int mTabPaddingEnd;
    protected int mTabPaddingBottom;
    //选项卡高度
    protected int mTabHeight;
    //选项卡宽度
    protected int mRequestedTabMinWidth;
    protected int mRequestedTabMaxWidth;
    /**
     * Tab mode: 1 is fixed, where the container is forced to this view's width, and 0 is
     * scrollable, where the strip scrolls to centre the selected tab.
     */
    protected int mMode;
    //内容间距
    protected int mContentInsetStart;
    protected int mContentInsetEnd;
    /**
     * Only gravity 0 combined with mode 1 gives tabs equal weights. Every other combination lets
     * each tab wrap its content.
     */
    protected int mTabGravity;

    //文字属性，包括颜色，大小，字体等
    protected int mTabTextAppearance;
    protected ColorStateList mTabTextColors;
    protected float mTabTextSize;
    //如果选项卡标签超过1行后字体大小
    protected float mTabTextMultiLineSize;
    //字体是否加粗
    protected boolean mTabTextIsBold = false;

    //选项卡最小宽度
    protected final int mScrollableTabMinWidth;

    //背景色Res
    protected final int mTabBackgroundResId;

    //小红点有关属性
    //小红点图片：挺大、挺小、只有点
    protected Bitmap redDotSmall;
    protected Bitmap redDotBig;
    protected Bitmap redDotNoText;
    //小红点左右偏移
    private int redDotOffX = 0;
    private int redDotOffY = 0;
    //小红点内部文字
    protected Paint mIndexPaint = new Paint();
    //小红点向y轴偏移的位置
    protected float offY;
    //小红点颜色是否为红色，区别于其他颜色
    protected boolean mTabRedDotBackgroundIsRed = true;
    //小红点内容是否显示99+
    protected boolean show99plus = false;

    //选项卡属性
    protected boolean mTabScaleText;
    protected boolean mTabFillViewPort;
    protected boolean mTabHasDivider;
    protected boolean mTabBottom;
    protected boolean mTabRedDot;
    protected int mTabIconSize;
    /**
     * Stays -1 when the tabIconOrientation attribute is absent; hasIcon reads -1 as no icon.
     */
    protected int mTabIconOrientation = -1;
    protected int mTabLineMargin;

    /**
     * Read from the tabDrawTopBottomLine attribute. mTopBottomLinePaint holds the matching line
     * colour, which setLineColor can change.
     */
    protected boolean mDrawTopBottomLineEnable;

    //选项卡监听
    protected final ArrayList<TabV2> mTabs = new ArrayList<>();
    protected OnTabSelectedListenerV2 mOnTabSelectedListener;
    /**
     * Currently selected tab, or null before the first add and after removeAllTabs. selectTab
     * compares it by reference to tell reselection apart from a change.
     */
    protected TabV2 mSelectedTab;

    //选中可配大小
    protected int mTabIndicatorWidth = 0;
    //选项卡最大宽度
    protected int mTabMaxWidth = Integer.MAX_VALUE;

    /**
     * Click handler given to each tab view when the view is created. createTabView builds a
     * default one on first use. Views that already exist keep whichever handler they received, so
     * resetOnTabClickListener affects only tab views created after it is called.
     */
    protected View.OnClickListener mTabClickListener;

    //这几个变量与CapsuledTab有关
    protected CapsuleTabV2 mCapsuleTab;
    /**
     * Top-level capsule items kept by setTabsFromCapsuleList. The subTabs list of the selected
     * item feeds mCapsuleTab through validateCapsuleData.
     */
    private List<JSONObject> mCapsuleDatas;
    //拾取类选项卡
    protected float tabPickSize;
    protected float tabPickMajorSize;
    /**
     * Number of leading tabs flagged as major in pick mode. The value -1 (attribute absent) or 0
     * flags none.
     */
    protected int tabPickMajor;
    //滚动到左右边缘的回调
    private DPLTabLayoutEdgeCallback mTabLayoutEdgeCallback;

    /**
     * Badge count per tab, allocated at the tab count by handleRedDotParams and filled by setNum.
     * dispatchDraw draws a badge only for entries above zero.
     */
    private int[] nums;
    //逐一记录各下标是否只展示点
    private boolean[] onlyDots;

    public DPLTabLayoutV2(Context context) {
        this(context, null);
    }

    public DPLTabLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLTabLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    /**
     * Reads every TabLayout style attribute in one pass and creates the tab container. It then
     * applies mode and gravity and loads the red-dot bitmaps. The order matters because
     * applyModeAndGravity pads and aligns mTabViewContainer, which initTabContainer creates.
     * component may be null, which disables pick-type handling in setTabsFromPagerAdapter.
     */
    public DPLTabLayoutV2(Context context, AttributeSet attrs, int defStyleAttr, DPLTabContainer component) {
        super(context, attrs, defStyleAttr);
        //禁止滚动条
        setHorizontalScrollBarEnabled(false);

        //选项卡父容器
        mHoldContainer = component;

        // Setup the top/bottom line paint
        mTopBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Default colour for the top and bottom lines. setLineColor can replace it later.
        mTopBottomLinePaint.setColor(getResources().getColor(R.color.NeutralColor_N1_4));
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.TabLayout,
                    defStyleAttr,
                    R.style.Base_Widget_Design_DPLTabLayout);

            // The general tabPadding value is written to all four sides first, so each
            // side-specific attribute below overrides only its own side and otherwise falls back
            // to it. Example: tabPadding 8px with tabPaddingStart 12px gives start 12, top 8, end
            // 8, bottom 8.
            mTabPaddingBottom = mTabPaddingEnd = mTabPaddingTop = mTabPaddingStart
                    = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPadding, 0);
            mTabPaddingStart = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, mTabPaddingStart);
            mTabPaddingTop = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingTop, mTabPaddingTop);
            mTabPaddingEnd = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, mTabPaddingEnd);
            mTabPaddingBottom = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingBottom,
                    mTabPaddingBottom);
            // Falls back to a dimension resource when tabHeight is absent. onMeasure adds vertical
            // padding to this value to get the ideal height.
            mTabHeight = ta.getDimensionPixelSize(R.styleable.TabLayout_tabHeight, getResources().getDimensionPixelSize(R.dimen.dpl_tab_height));
            if (ta.hasValue(R.styleable.TabLayout_tabIconOrientation)) {
                mTabIconOrientation = ta.getInt(R.styleable.TabLayout_tabIconOrientation, 0);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabIconSize)) {
                int iconSizeH24 = getResources().getDimensionPixelSize(R.dimen.dpl_tab_icon_24);
                int iconSizeV16 = getResources().getDimensionPixelSize(R.dimen.dpl_tab_icon_16);
                // The default icon size depends on orientation: 0 picks the 24 dimension, and any
                // other value, including -1 when no orientation was given, picks the 16 one. When
                // tabIconSize is absent, mTabIconSize stays 0.
                int defaultIconSize = mTabIconOrientation == 0 ? iconSizeH24 : iconSizeV16;
                mTabIconSize = ta.getDimensionPixelSize(R.styleable.TabLayout_tabIconSize, defaultIconSize);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabScaleText)) {
                mTabScaleText = ta.getBoolean(R.styleable.TabLayout_tabScaleText, false);
            }

            if (ta.hasValue(R.styleable.TabLayout_tabFillViewPort)) {
                mTabFillViewPort = ta.getBoolean(R.styleable.TabLayout_tabFillViewPort, false);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabDivider)) {
                mTabHasDivider = ta.getBoolean(R.styleable.TabLayout_tabDivider, false);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabBottom)) {
                mTabBottom = ta.getBoolean(R.styleable.TabLayout_tabBottom, false);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabDrawTopBottomLine)) {
                mDrawTopBottomLineEnable = ta.getBoolean(R.styleable.TabLayout_tabDrawTopBottomLine, false);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabRedDot)) {
                mTabRedDot = ta.getBoolean(R.styleable.TabLayout_tabRedDot, false);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabRedDotBackgroundIdRed)) {
                // Only an explicit attribute can turn this off, because the field starts true.
                mTabRedDotBackgroundIsRed = ta.getBoolean(R.styleable.TabLayout_tabRedDotBackgroundIdRed, false);
            }

            // mTabLineMargin must be read before initTabContainer. That method passes it to the
            // container when the same attribute is present.
            if (ta.hasValue(R.styleable.TabLayout_tabLineMargin)) {
                mTabLineMargin = ta.getDimensionPixelSize(R.styleable.TabLayout_tabLineMargin, 0);
            }
            //初始化选项卡容器
            initTabContainer(context, ta);

            //选项卡文字属性
            mTabTextAppearance = ta.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.Base_TextAppearance_Design_DPLTab);
            // Text size and colours come from the text appearance style first. The tab-specific
            // colour attributes after this block may then override the colours.
            final TypedArray textAttrs = context.obtainStyledAttributes(mTabTextAppearance, R.styleable.TextAppearance);
            try {
                mTabTextSize = textAttrs.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
                mTabTextColors = textAttrs.getColorStateList(R.styleable.TextAppearance_android_textColor);
            } finally {
                textAttrs.recycle();
            }

            if (ta.hasValue(R.styleable.TabLayout_tabTextColor)) {
                // If we have an explicit text color set, use it instead
                mTabTextColors = ta.getColorStateList(R.styleable.TabLayout_tabTextColor);
            }
            if (ta.hasValue(R.styleable.TabLayout_tabSelectedTextColor)) {
                // We have an explicit selected text color set, so we need to merge it with the
                // current colors.
                final int selected = ta.getColor(R.styleable.TabLayout_tabSelectedTextColor, 0);
                // Merges the explicit selected colour with the current default colour into a
                // two-state list. This requires mTabTextColors to be non-null here, so the
                // appearance or tabTextColor must supply a colour.
                mTabTextColors = createColorStateList(mTabTextColors.getDefaultColor(), selected);
            }

            // Each pick setting uses -1 to mean unset. The sizes are passed to tabs unchanged,
            // even when they are -1.
            tabPickMajor = ta.getInt(R.styleable.TabLayout_tabPickMajor, -1);
            tabPickMajorSize = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPickMajorSize, -1);
            tabPickSize = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPickSize, -1);

            // -1 means not requested. getTabMinWidth then falls back to a default for the mode,
            // and onMeasure derives the maximum width from the available width.
            mRequestedTabMinWidth = ta.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth, -1);
            mRequestedTabMaxWidth = ta.getDimensionPixelSize(R.styleable.TabLayout_tabMaxWidth, -1);
            mTabBackgroundResId = ta.getResourceId(R.styleable.TabLayout_tabBackground, 0);
            mContentInsetStart = ta.getDimensionPixelSize(R.styleable.TabLayout_tabContentStart, 0);
            mContentInsetEnd = ta.getDimensionPixelSize(R.styleable.TabLayout_tabContentEnd, 0);
            // The defaults are mode 1 (fixed) and gravity 0, which together give equal-weight
            // tabs.
            mMode = ta.getInt(R.styleable.TabLayout_tabMode, 1);
            mTabGravity = ta.getInt(R.styleable.TabLayout_tabGravity, 0);
            // Recycled only after every read, including those made inside initTabContainer; ta
            // must not be touched afterwards.
            ta.recycle();
        }


        Resources res = getResources();
        mTabTextMultiLineSize = res.getDimensionPixelSize(R.dimen.dpl_tab_text_size_2line);
        // Assigned here because the field is final. getTabMinWidth uses it as the minimum width
        // for scrollable tabs.
        mScrollableTabMinWidth = res.getDimensionPixelSize(R.dimen.dpl_tab_scrollable_min_width);

        // Now apply the tab mode and gravity
        applyModeAndGravity();
        // Does nothing unless tabRedDot was set in the style.
        handleRedDot();
    }

    /**
     * Creates the container and adds it as this scroll view's only child, with wrap-content width
     * and full height; onMeasure and handleRedDotParams both treat child 0 as this container. With
     * null attributes, indicator styling keeps the container's own defaults.
     */
    public void initTabContainer(Context context, TypedArray tabAttrs) {
        //添加选项卡容器
        mTabViewContainer = new TabViewContainerV2(context, this);
        addView(mTabViewContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        //底部划线容器属性变更
        if (tabAttrs != null) {
            mTabViewContainer.setSelectedIndicatorWidth(tabAttrs.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorWidth, 0));
            mTabViewContainer.setSelectedIndicatorHeight(tabAttrs.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHeight, 0));
            mTabViewContainer.setSelectedIndicatorColor(tabAttrs.getColor(R.styleable.TabLayout_tabIndicatorColor, 0));
            mTabViewContainer.setSelectedIndicatorGradient(tabAttrs.getBoolean(R.styleable.TabLayout_tabIndicatorGradient, false));
            mTabViewContainer.setSelectedIndicatorRoundGradient(tabAttrs.getBoolean(R.styleable.TabLayout_tabIndicatorRoundGradient, false));
            mTabViewContainer.setSelectedIndicatorRoundCorner(tabAttrs.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorRoundCorner, 0));
            mTabViewContainer.setSelectedIndicatorVerticalDelta(tabAttrs.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorVerticalDelta, 0));
            mTabViewContainer.setSelectedIndicatorHorizontalDelta(tabAttrs.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHorizontalDelta, 0));

            if (tabAttrs.hasValue(R.styleable.TabLayout_tabLineMargin)) {
                mTabViewContainer.setLineMargin(mTabLineMargin);
            }
        }
    }

    /**
     * Only stores the value for getSetupTabIndicatorWidth; it is not passed to the container,
     * whose own width getIndicatorWidth reports.
     */
    public void setTabIndicatorWidth(int width) {
        mTabIndicatorWidth = width;
    }

    public int getSetupTabIndicatorWidth() {
        return mTabIndicatorWidth;
    }

    /**
     * Only stores the value; nothing in this class re-lays out existing tabs when it changes.
     */
    public void setTabPaddingStart(int padding) {
        mTabPaddingStart = padding;
    }

    public void setTabPaddingEnd(int padding) {
        mTabPaddingEnd = padding;
    }

    /**
     * onMeasure reads mTabHeight to build the height spec, so a new layout pass is requested.
     */
    public void setTabLayoutHeight(int height) {
        mTabHeight = height;
        requestLayout();
    }

    /**
     * Links both ways, so the capsule tab can reach this layout; capsuleTab must not be null. Once
     * linked, tab clicks reload its sub-tabs.
     */
    public void setCapsuleTab(CapsuleTabV2 capsuleTab) {
        this.mCapsuleTab = capsuleTab;
        capsuleTab.setDPLTabLayout(this);
    }

    /**
     * Only stores the flag; no layout is requested here.
     */
    public void setTabFillViewPort(boolean fillViewPort) {
        mTabFillViewPort = fillViewPort;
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

    /**
     * The cast assumes every container child is a TabViewV2. An index outside the child range
     * yields null from getChildAt.
     */
    public TabViewV2 getTabView(int index) {
        return (TabViewV2) mTabViewContainer.getChildAt(index);
    }

    public int getSelectedTabIndicatorHeight() {
        return mTabViewContainer.getSelectedIndicatorHeight();
    }

    /**
     * Places the indicator and scroll immediately, without animation. position is the left tab and
     * positionOffset is the fraction of the way toward the next tab. The call returns early while
     * mIndicatorAnimator is running, and out-of-range positions are ignored.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        //判断是否在更新动画，如果是则直接返回
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            return;
        }

        if (position < 0 || position >= mTabViewContainer.getChildCount()) {
            // Out of bounds calls are ignored
            return;
        }

        // Set the indicator position, if enabled
        mTabViewContainer.setIndicatorPositionFromTabPosition(position, positionOffset);

        //如果不是在更新动画则根据计算获得最终View偏移位置
        final int scrollX = calculateScrollXForTab(position, positionOffset);
        //为TabLayout设置偏移位置
        scrollTo(scrollX, 0);

        // Update the 'selected state' view as we scroll, if enabled
        if (updateSelectedText) {
            // Rounding highlights whichever tab is nearer. Example: position 2 with offset 0.6
            // marks tab 3 selected, while offset 0.4 keeps tab 2.
            setSelectedTabView(Math.round(position + positionOffset));
        }

    }

    private float getScrollPosition() {
        return mTabViewContainer.getIndicatorPosition();
    }

    /**
     * Add a tab to this layout. The tab will be added at the end of the list. If this is the first
     * tab to be added it will become the selected tab.
     *
     * @param tab 选项卡对象
     */
    public void addTab(TabV2 tab) {
        // When the layout is empty, this tab becomes the selected one.
        addTab(tab, mTabs.isEmpty());
    }

    /**
     * Add a tab to this layout. The tabV2 will be inserted at <code>position</code>. If this is
     * the first tabV2 to be added it will become the selected tabV2.
     *
     * @param tab      The tabV2 to add
     * @param position The new position of the tabV2
     */
    public void addTab(TabV2 tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    /**
     * Add a tab to this layout. The tab will be added at the end of the list.
     *
     * @param tab         选项卡
     * @param setSelected 是否选中
     */
    public void addTab(TabV2 tab, boolean setSelected) {
        // Only tabs created by this layout's newTab may be added. A tab from another layout is
        // rejected before any view is created.
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab belongs to a different DPLTabLayout.");
        }
        //添加选项卡到容器中
        addTabView(tab, setSelected);
        //配置个序号
        configureTab(tab, mTabs.size());
        // Selection comes last so the tab already has its view and its position in mTabs when
        // select() runs.
        if (setSelected) {
            //选中则为设置选中状态
            tab.select();
        }
    }

    /**
     * Add a tab to this layout. The tabV2 will be added at <code>position</code>.
     *
     * @param tab          The tabV2 to add
     * @param position     The new position of the tabV2
     * @param setSelected  True if the added tabV2 should become the selected tabV2.
     */
    public void addTab(TabV2 tab, int position, boolean setSelected) {
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab belongs to a different DPLTabLayout.");
        }
        // The view and the list entry are inserted at the same index, which keeps view indices and
        // tab positions aligned. position must lie within 0 to the current tab count.
        addTabView(tab, position, setSelected);
        configureTab(tab, position);
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * Set the listener that will be invoked when tab selection changes.
     *
     * @param listener listener to set
     */
    public void setOnTabSelectedListener(OnTabSelectedListenerV2 listener) {
        mOnTabSelectedListener = listener;
    }

    /**
     * Create and return a new {@link TabV2}. You need to manually add this using
     * {@link #addTab(TabV2)} or a related method.
     *
     * @see #addTab(TabV2)
     */
    public TabV2 newTab() {
        // The tab is bound to this layout but not shown until it is passed to addTab.
        return new TabV2(this);
    }

    public TabV2 newTab(String tabTitle) {
        TabV2 tab = new TabV2(this);
        tab.setText(tabTitle);
        return tab;
    }

    /**
     * Returns the number of tabs currently registered with the action bar.
     *
     * @return Tab count
     */
    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * Returns the tab at the specified index.
     */
    public TabV2 getTabAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count-1.
        return mTabs.get(index);
    }

    /**
     * Returns the position of the current selected tab.
     *
     * @return selected tab position, or {@code -1} if there isn't a selected tab.
     */
    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    /**
     * Remove a tab from the layout.
     */
    public void removeTab(TabV2 tab) {
        if (tab.getParent() != this) {
            throw new IllegalArgumentException("Tab does not belong to this DPLTabLayout.");
        }

        // Removes by the tab's stored position, which configureTab and removeTabAt keep current.
        removeTabAt(tab.getPosition());
    }

    /**
     * Remove the tab at the given position from the layout.
     */
    public void removeTabAt(int position) {
        // Read before removal. With no selection this is 0, so removing tab 0 still triggers a
        // reselection below.
        final int selectedTabPosition = mSelectedTab != null ? mSelectedTab.getPosition() : 0;
        //移除这个View
        removeTabViewAt(position);
        final TabV2 removedTab = mTabs.remove(position);
        //重置这个Tab位置
        if (removedTab != null) {
            // Marks the removed tab as detached. selectTab treats a previous tab at -1 as having
            // no prior selection.
            removedTab.setPosition(-1);
        }
        //重新配置位置
        final int newTabCount = mTabs.size();
        // Later tabs shift down one index. Example: removing 1 from A0 B1 C2 D3 leaves A0 C1 D2.
        for (int i = position; i < newTabCount; i++) {
            mTabs.get(i).setPosition(i);
        }
        //重新选中
        if (selectedTabPosition == position) {
            // The tab before the removed one is selected, or tab 0 when the first tab was removed.
            // Example: removing selected tab 2 of 4 selects tab 1. When the list becomes empty,
            // selectTab(null) fires onTabUnselected for the removed tab and clears mSelectedTab.
            selectTab(mTabs.isEmpty() ? null
                    : mTabs.get(Math.max(0, position - 1)));
        }
    }

    /**
     * Remove all tabs from the action bar and deselect the current tab.
     */
    public void removeAllTabs() {
        // Remove all the views
        mTabViewContainer.removeAllViews();

        // Each tab is removed through the iterator, avoiding ConcurrentModificationException, and
        // marked detached with position -1.
        for (final Iterator<TabV2> i = mTabs.iterator(); i.hasNext(); ) {
            final TabV2 tab = i.next();
            i.remove();
            tab.setPosition(-1);
        }
        // Cleared directly, so no onTabUnselected callback fires for the old selection.
        mSelectedTab = null;
    }

    /**
     * Set the behavior mode for the Tabs in this layout: 1 for fixed tabs, 0 for scrollable tabs.
     *
     * @param mode tab mode
     */
    public void setTabMode(int mode) {
        // Re-applies layout only on a real change, because applyModeAndGravity updates every tab
        // view.
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    /**
     * 返回TabLayout的模式
     */
    public int getTabMode() {
        return mMode;
    }


    /**
     * 设置选项卡的重力模式
     *
     * @param gravity tab gravity
     */
    public void setTabGravity(int gravity) {
        // Gravity takes part in the weight choice in updateTabViewLayoutParams, so existing tabs
        // are updated on a change.
        if (mTabGravity != gravity) {
            mTabGravity = gravity;
            applyModeAndGravity();
        }
    }

    /**
     * Returns the current tab gravity.
     *
     * @see #setTabGravity(int)
     */
    public int getTabGravity() {
        return mTabGravity;
    }

    /**
     * Set the text color(s) to be used for tabs within this layout.
     *
     * @param textColor #
     */
    public void setTabTextColors(ColorStateList textColor) {
        // Compared by reference. Any new list instance refreshes all existing tab views through
        // updateAllTabs.
        if (mTabTextColors != textColor) {
            mTabTextColors = textColor;
            updateAllTabs();
        }
    }

    /**
     * Get the text color(s) to be used for tab labels within this layout.
     * @see #setTabTextColors(ColorStateList)
     * @see #setTabTextColors(int, int)
     */
    public ColorStateList getTabTextColors() {
        return mTabTextColors;
    }

    /**
     * Set the text colors to be used for tab labels within this layout. The normal/selected state
     * colors can differ to provide better visibility.
     *
     * @param normalColor #
     * @param selectedColor #
     */
    public void setTabTextColors(int normalColor, int selectedColor) {
        // Builds a two-state list in which the selected state takes selectedColor and every other
        // state takes normalColor.
        setTabTextColors(createColorStateList(normalColor, selectedColor));
    }

    /**
     * Sets up this {@code DPLTabLayoutV2} with a {@link ViewPager2}.
     *
     * @param viewPager # The ViewPager to link to
     */
    public void setupWithViewPager(final ViewPager2 viewPager) {
        // Uses icon resource 0, which setTabsFromPagerAdapter treats as no icon.
        setupWithViewPager(viewPager, 0);
    }

    /**
     * Sets up this {@code DPLTabLayoutV2} with a {@link ViewPager2}.
     *
     * @param viewPager # The ViewPager to link to
     * @param iconResId # The image resource ID to set as tab icon.
     */
    public void setupWithViewPager(final ViewPager2 viewPager, int iconResId) {
        // The default selection listener is built from the pager itself.
        setupWithViewPager(viewPager, iconResId, new ViewPagerOnTabSelectedListenerV2(viewPager));
    }

    /**
     * Sets up this {@code DPLTabLayoutV2} with a {@link ViewPager2}.
     *
     * @param viewPager # The ViewPager to link to
     * @param iconResId # The image resource ID to set as tab icon.
     * @param listener listener invoked when tab selection changes
     */
    public void setupWithViewPager(
            final ViewPager2 viewPager,
            int iconResId, OnTabSelectedListenerV2 listener) {
        // The adapter must be a PageAdapter; any other adapter type fails this cast before the
        // null check runs.
        final PageAdapter adapter = (PageAdapter) viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        // Populate our tabs based on the viewPager's adapter
        setTabsFromPagerAdapter(adapter, iconResId);

        // Add the tabs viewpage page change listener
        viewPager.registerOnPageChangeCallback(new DPLTabLayoutOnPageChangeListenerV2(this));

        // Now set the tab select listener
        this.setOnTabSelectedListener(listener);

        // Population has already selected tab 0, so the selection is corrected only when pages
        // exist.
        if (adapter.getItemCount() > 0) {
            // Select the tab matching the view pager's current item
            int curItem = viewPager.getCurrentItem();
            // The listener is set just above, so it receives the onTabSelected that happens here.
            // Example: a pager on page 3 moves the selection from tab 0 to tab 3.
            if (getSelectedTabPosition() != curItem) {
                selectTab(getTabAt(curItem));
            }
        }
    }

    /**
     * Builds the tabs without icons.
     */
    public void setTabsFromPagerAdapter(final PageAdapter adapter) {
        setTabsFromPagerAdapter(adapter, 0);
    }

    /**
     * Populate the tabs with the page titles of the adapter.
     */
    public void setTabsFromPagerAdapter(final PageAdapter adapter, int iconResId) {
        //如果适配器原来有，则先清除全部Tabs
        removeAllTabs();

        // Adds one tab per page, titled by getPageTitle. The first addTab selects tab 0 because
        // removeAllTabs has just emptied the list.
        final int adapterCount = adapter.getItemCount();
        for (int i = 0, count = adapterCount; i < count; i++) {
            //有几个就设置几个，拿到title进行设置
            TabV2 tabV2 = newTab(adapter.getPageTitle(i));
            // Icons are set only for positive resource ids, so 0 means no icon.
            if (iconResId > 0) {
                tabV2.setIcon(iconResId);
            }

            // Pick styling applies only when a holding container was passed to the four-argument
            // constructor and it reports pick type.
            if (mHoldContainer != null && mHoldContainer.isPickType()) {
                tabV2.setTabPickFalg(true);
                tabV2.setTabPickMajorSize(tabPickMajorSize);
                tabV2.setTabPickSize(tabPickSize);
                // Example: tabPickMajor 2 flags tabs 0 and 1 as major; -1 or 0 flags none.
                if (tabPickMajor > 0 && i < tabPickMajor) {
                    tabV2.setTabPickMajor(true);
                }
            }
            addTab(tabV2);
        }
        // 设置小红点的距离
        handleRedDotParams(adapter);
    }

    /**
     * Set up this DPLTabLayout with its contents descripted by the input data
     */
    public void setTabsFromList(final List<String> datas, final int selectedPosition) {
        // A null list leaves the current tabs untouched.
        if (datas == null) {
            return;
        }
        removeAllTabs();
        final int dataSize = datas.size();
        for (int i = 0; i < dataSize; i++) {
            addTab(newTab().setText(datas.get(i)));
        }
        // selectTab(int) ignores an out-of-range index, in which case tab 0, selected by the first
        // addTab, stays selected.
        selectTab(selectedPosition);
    }

    /**
     * Set up this <code>DPLTabLayout</code> with its contents descripted by the input data
     */
    public void setTabsFromCapsuleList(final List<JSONObject> datas, final int selectedPosition, final int selectSubPosition) {
        if (datas == null) {
            return;
        }
        removeAllTabs();
        // Kept so that tab clicks and validateCapsuleData can look up each item's subTabs.
        mCapsuleDatas = datas;

        List<CharSequence> tabNameList = new ArrayList<>();
        for (JSONObject jsonObject : datas) {
            // Each item's tabName becomes the tab title. A missing key gives a null title.
            tabNameList.add(jsonObject.getString("tabName"));
        }

        final int dataSize = datas.size();

        for (int i = 0; i < dataSize; i++) {
            addTab(newTab().setText(tabNameList.get(i)));
        }

        selectTab(selectedPosition);
        // Loads the sub-tabs of the selected item into the capsule tab. Unlike selectTab(int),
        // this indexes the list directly, so selectedPosition must be in range.
        validateCapsuleData(selectedPosition, selectSubPosition);
    }

    private void updateAllTabs() {
        // Walks the container's children, so only tabs that have views are refreshed.
        for (int i = 0, z = mTabViewContainer.getChildCount(); i < z; i++) {
            updateTab(i);
        }
    }

    public OnClickListener getTabClickListener() {
        return this.mTabClickListener;
    }

    public TabViewV2 getTabViewByIndex(int index) {
        return (TabViewV2) mTabViewContainer.getChildAt(index);
    }

    /**
     * Measuring with specs of 0 (mode UNSPECIFIED, size 0) gives the container's natural width
     * across all tabs, whatever this view's width is. It overwrites the container's measured size
     * until the next layout pass.
     */
    public int getTabTotalWidth() {
        mTabViewContainer.measure(0, 0);
        return mTabViewContainer.getMeasuredWidth();
    }

    /**
     * Builds a debounced handler: a click within 1000 ms of the last accepted click is dropped.
     * The time of the last accepted click is kept as a tag on this layout. Example: accepted at
     * 5000 ms, a click at 5600 is ignored without updating the time, and a click at 6000 is
     * accepted. Only tab views created after this call get the handler.
     */
    public void resetOnTabClickListener(final OnClickListener callback) {
        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long lastClickTime = System.currentTimeMillis();
                Long time = (Long) getTag(R.id.DPL_TAB_CLICK_TIME);
                // No tag before the first click, so lastTime is 0 and the first click always
                // passes.
                long lastTime = time == null ? 0 : time.longValue();
                long interval = lastClickTime - lastTime;
                if (interval >= 1 * 1000) {
                    setTag(R.id.DPL_TAB_CLICK_TIME, lastClickTime);
                } else {
                    Log.d("DPLTabLayout", "ignore click before action manager");
                    return;
                }
                final TabViewV2 tabView = (TabViewV2) v;
                // A click on the already-selected tab is dropped after it has used up the debounce
                // slot, so a different tab clicked within a second is also ignored.
                if (tabView.getTab().isSelected()) {
                    //已选中则不处理
                    return;
                }
                onResponseTabClick(v);
                // With a capsule tab attached, the click reloads the sub-tabs of the newly
                // selected tab and selects sub-tab 0. The callback runs only when there is no
                // capsule tab.
                if (null != mCapsuleTab) {
                    validateCapsuleData(getSelectedTabPosition(), 0);
                } else if (null != callback) {
                    callback.onClick(v);
                }
            }
        };
    }

    public void setOnCapsuletabClickListener(CapsuleTabV2.OnCapsuleTabClickListener callback) {
        if (null != mCapsuleTab) {
            mCapsuleTab.setOnCapsuleTabClickListener(callback);
        }
    }

    public void selectCapsuleTab(int index) {
        if (null != mCapsuleTab) {
            mCapsuleTab.selectCapsuleTab(index);
        }
    }

    /**
     * Each view gets the minimum width for the current mode. The click handler is created only
     * once and shared by every tab view.
     */
    private TabViewV2 createTabView(final TabV2 tab) {
        final TabViewV2 tabView = new TabViewV2(getContext(), tab);
        tabView.setFocusable(true);
        tabView.setMinimumWidth(getTabMinWidth());

        if (null == mTabClickListener) {
            mTabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResponseTabClick(v);
                }
            };
        }

        tabView.setOnClickListener(mTabClickListener);

        return tabView;
    }

    /**
     * onTabClicked reaches the listener before the tab is selected. A null view or a view without
     * a tab is ignored.
     */
    public void onResponseTabClick(View v) {
        final TabViewV2 tabView = (TabViewV2) v;
        if (tabView != null && tabView.getTab() != null) {
            if (mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabClicked(tabView.getTab());
            }
            tabView.getTab().select();
        }
    }

    /**
     * firstPosition indexes mCapsuleDatas directly, so it must be in range. The item's subTabs
     * value must be a list of JSON objects. Nothing happens without a capsule tab or with no data.
     */
    public void validateCapsuleData(final int firstPosition, final int secondPosition) {
        if (null != mCapsuleTab && null != mCapsuleDatas && !mCapsuleDatas.isEmpty()) {
            final JSONObject topicData = mCapsuleDatas.get(firstPosition);
            final List<JSONObject> subTabData = (List<JSONObject>) topicData.get("subTabs");
            mCapsuleTab.setData(subTabData);
            selectCapsuleTab(secondPosition);
        }
    }

    /**
     * Inserts the tab at position and renumbers every later tab. Example: inserting X at 1 into A0
     * B1 C2 gives A0 X1 B2 C3.
     */
    private void configureTab(TabV2 tab, int position) {
        tab.setPosition(position);
        mTabs.add(position, tab);

        final int count = mTabs.size();
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    /**
     * Updates the view for the given tab.
     */
    public void updateTab(final int position) {
        // An index with no view is skipped quietly.
        final TabViewV2 view = (TabViewV2) mTabViewContainer.getChildAt(position);
        if (view != null) {
            view.update();
        }
    }

    /**
     * The view shows the selected state right away, before select() runs on the tab.
     */
    private void addTabView(TabV2 tab, boolean setSelected) {
        final TabViewV2 tabView = createTabView(tab);
        mTabViewContainer.addView(tabView, createLayoutParamsForTabs());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    private void addTabView(TabV2 tab, int position, boolean setSelected) {
        final TabViewV2 tabView = createTabView(tab);
        mTabViewContainer.addView(tabView, position, createLayoutParamsForTabs());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    /**
     * Tab views start with wrap-content width and full height, then get the mode-dependent width
     * and weight.
     */
    private LinearLayout.LayoutParams createLayoutParamsForTabs() {
        final LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateTabViewLayoutParams(lp);
        return lp;
    }

    /**
     * Fixed mode with gravity 0 sets width 0 and weight 1, so the tabs share the container width
     * equally. Example: 4 tabs in a 400px container are 100px each. Any other mode or gravity
     * gives wrap content with no weight.
     */
    private void updateTabViewLayoutParams(LinearLayout.LayoutParams lp) {
        if (mMode == 1 && mTabGravity == 0) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    /**
     * Forces an exact height of mTabHeight plus vertical padding, capped by the parent's size, and
     * updates mTabMaxWidth. After the normal scroll-view measure, it re-measures the single
     * container child so that its width fits the tab mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //只测量高度，宽度随Parent

        //简单高度定义，最好是在Parent的XML中定义高度
        final int idealHeight = mTabHeight + getPaddingTop() + getPaddingBottom();
        // AT_MOST and EXACTLY both clamp to the smaller size. Example: an ideal height of 48 with
        // a parent size of 40 gives 40, and with 60 gives 48. UNSPECIFIED uses the ideal height.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(idealHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight, MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.EXACTLY:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(idealHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                break;
            default:
                break;
        }

        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Uses the requested maximum width, or else the spec width minus 56dp. Example: a spec of
        // 1080px at density 3 gives 1080 - 168 = 912. An UNSPECIFIED width keeps the previous
        // value.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mTabMaxWidth = mRequestedTabMaxWidth > 0 ? mRequestedTabMaxWidth :
                    specWidth - dpToPx(56);
        }


        // Now super measure itself using the (possibly) modified height spec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the single container child added by initTabContainer is expected here.
        if (getChildCount() == 1) {
            // If we're in fixed mode then we need to make the tab strip is the same width as us
            // so we don't scroll
            final View child = getChildAt(0);

            switch (mMode) {
                case 0:
                    // We only need to resize the child if it's smaller than us. This is similar
                    // to fillViewport
                    final boolean scrollableTabsRequireResizing =
                            child.getMeasuredWidth() < getMeasuredWidth();
                    // Scrollable mode enlarges a container narrower than this view to fill it,
                    // like fillViewport. A wider container keeps its width, so it can scroll.
                    if (scrollableTabsRequireResizing) {
                        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                                getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                        int childWidthMeasureSpec =
                                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);

                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                    break;
                case 1:
                    // Resize the child if its width differs from ours
                    if (child.getMeasuredWidth() != getMeasuredWidth()) {
                        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                                getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                        int childWidthMeasureSpec =
                                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);

                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removing a tab changes the container's width, so a new layout pass is requested.
     */
    private void removeTabViewAt(int position) {
        mTabViewContainer.removeViewAt(position);
        requestLayout();
    }

    /**
     * Animates the scroll and the indicator to newPosition over 300 ms; -1, meaning no tab, is
     * ignored.
     */
    private void animateToTab(int newPosition) {
        if (newPosition == -1) {
            return;
        }

        // Before attach or the first layout, or while tab views still need layout, child positions
        // cannot be trusted for animation, so it jumps directly with setScrollPosition.
        if (getWindowToken() == null || !ViewCompat.isLaidOut(this)
                || mTabViewContainer.childrenNeedLayout()) {
            // If we don't have a window token, or we haven't been laid out yet just draw the new
            // position now
            setScrollPosition(newPosition, 0f, true);
            return;
        }

        final int startScrollX = getScrollX();
        final int targetScrollX = calculateScrollXForTab(newPosition, 0);
        // The scroll animation runs only when the target differs. The indicator animation that
        // follows runs in either case.
        if (startScrollX != targetScrollX) {
            // Created on first need and reused. Each call replaces its range with the current
            // scroll and the new target.
            if (mScrollAnimator == null) {
                mScrollAnimator = new ValueAnimator();
                mScrollAnimator.setInterpolator(new FastOutSlowInInterpolator());
                mScrollAnimator.setDuration(300);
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

        // Now animate the indicator
        mTabViewContainer.animateIndicatorToPosition(newPosition, 300);
    }

    /**
     * Marks only the view at position as selected, and skips the loop when that view already is.
     * Positions at or past the child count are ignored; position must not be negative.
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
     * Select the tab at the index.
     */
    public void selectTab(int index) {
        // An index outside the tab list is ignored rather than throwing.
        if (index >= 0 && index < mTabs.size()) {
            selectTab(mTabs.get(index));
        }
    }

    /**
     * Select the tab.
     */
    public void selectTab(TabV2 tab) {
        selectTab(tab, true);
    }

    /**
     * For the same tab, it fires onTabReselected and animates back to that tab. For a different
     * tab, it first updates the views and indicator when updateIndicator is true. It then fires
     * onTabUnselected for the old tab, switches mSelectedTab, and fires onTabSelected for the new
     * one. Passing null clears the selection.
     */
    public void selectTab(TabV2 tab, boolean updateIndicator) {
        final TabV2 currentTab = mSelectedTab;
        //选中的选项栏一样
        if (currentTab == tab) {
            if (currentTab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabReselected(currentTab);
                }
                // We're not going to select the tab, we just want to move the indicator
                // to the specified position
                //因为已经选中，就直接动画移动到已经选择的位置
                animateToTab(tab.getPosition());
            }
        } else {
            //如果前后选项栏不一样
            final int newPosition = tab != null ? tab.getPosition() : -1;
            if (updateIndicator) {
                //判断是否需要变更选中状态
                if (newPosition != -1) {
                    //将下标State设置为Selected
                    setSelectedTabView(newPosition);
                }
                // Jumps without animation when there was no previous selection or the previous tab
                // was removed (position -1), as on the first selection after population. Otherwise
                // it animates from the old tab.
                if ((currentTab == null || currentTab.getPosition() == -1)
                        && newPosition != -1) {
                    //如果这个新Position不为默认值，则直接变更位置
                    setScrollPosition(newPosition, 0f, true);
                } else {
                    //否则产生动画切换
                    animateToTab(newPosition);
                }
            }

            if (currentTab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabUnselected(currentTab);
                }
            }

            // Updated only after onTabUnselected, so that callback still sees the old selection
            // through getSelectedTabPosition.
            mSelectedTab = tab;
            if (tab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(tab);
                }
            }
        }

    }

    /**
     * In scrollable mode, returns the scroll that centres the tab, plus a share of the distance to
     * the next tab's centre for partial offsets. Example: tab left 300, width 100, next tab width
     * 140, view width 400, offset 0.5 gives 300+50-200 = 150, plus (240*0.5*0.5) = 60, for a
     * result of 210. position must name an existing child. Fixed mode returns 0.
     */
    private int calculateScrollXForTab(int position, float positionOffset) {
        if (mMode == 0) {
            final View selectedChild = mTabViewContainer.getChildAt(position);
            final View nextChild = position + 1 < mTabViewContainer.getChildCount()
                    ? mTabViewContainer.getChildAt(position + 1)
                    : null;
            final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
            final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;

            // base scroll amount: places center of tab in center of parent
            int scrollBase = selectedChild.getLeft() + (selectedWidth / 2) - (getWidth() / 2);
            // offset amount: fraction of the distance between centers of tabs
            int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);

            return scrollBase + scrollOffset;

        }



        return 0;
    }

    private void applyModeAndGravity() {
        // The content insets become the container's start and end padding, so they also move the
        // tabs in fixed mode.
        ViewCompat.setPaddingRelative(mTabViewContainer, mContentInsetStart, 0, mContentInsetEnd, 0);

        // Fixed tabs are centred and scrollable tabs start at the leading edge. Any other mode
        // value leaves the gravity unchanged.
        switch (mMode) {
            case 1:
                mTabViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 0:
                mTabViewContainer.setGravity(Gravity.START);
                break;
        }

        // Existing tabs must pick up the new minimum width and weight, since both depend on the
        // mode and gravity just applied.
        updateTabViews(true);

    }

    /**
     * Updates all tabs.
     *
     * @param requestLayout 是否重新布局
     */
    public void updateTabViews(final boolean requestLayout) {
        // Re-applies the minimum width and the weight rule to every existing tab view. With
        // requestLayout false, the views keep their current layout until something else triggers a
        // pass.
        for (int i = 0; i < mTabViewContainer.getChildCount(); i++) {
            View child = mTabViewContainer.getChildAt(i);
            child.setMinimumWidth(getTabMinWidth());
            updateTabViewLayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
            if (requestLayout) {
                child.requestLayout();
            }
        }
    }

    //设置线条颜色
    public void setLineColor(int color) {
        this.mTopBottomLinePaint.setColor(color);
        requestLayout();
    }



    /**
     * The selected state is listed first because ColorStateList uses the first state set that
     * matches. The empty set matches every state, so it serves as the default.
     */
    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        states[i] = SELECTED_STATE_SET;
        colors[i] = selectedColor;
        i++;

        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = defaultColor;
        i++;

        return new ColorStateList(states, colors);
    }

    /**
     * A requested minimum width always wins. Otherwise scrollable tabs get the scrollable minimum
     * dimension and fixed tabs get 0, since weights size them.
     */
    public int getTabMinWidth() {
        if (mRequestedTabMinWidth != -1) {
            // If we have been given a min width, use it
            return mRequestedTabMinWidth;
        }
        // Else, we'll use the default value
        return mMode == 0 ? mScrollableTabMinWidth : 0;
    }


    /**
     * Any orientation other than the unset value -1 counts as having an icon.
     */
    public boolean hasIcon() {
        return mTabIconOrientation != -1;
    }

    public int getmTabIconOrientation() {
        return mTabIconOrientation;
    }

    public boolean isTabIconHorizontal() {
        // An orientation value of 0 counts as horizontal here.
        return mTabIconOrientation == 0;
    }


    /**
     * Every scroll, by the user or through scrollTo, is passed to the edge callback.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        handleTabLayoutScrolled(l);
    }

    /**
     * Registers a global layout listener only the first time a callback is set. It reports the
     * initial edge state once widths are known and then removes itself. Later calls only swap the
     * callback.
     */
    public void setTabLayoutEdgeCallback(DPLTabLayoutEdgeCallback callback) {
        if (null == mTabLayoutEdgeCallback) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            handleTabLayoutScrolled(getScrollX());
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
        this.mTabLayoutEdgeCallback = callback;
    }

    /**
     * Reports one left-edge and one right-edge event on every call, so callbacks repeat on each
     * scroll step. Both arrive events can fire together: at offset 0, a 300px container in a 400px
     * view reaches both edges.
     */
    public void handleTabLayoutScrolled(int lastOffset) {
        if (null == mTabLayoutEdgeCallback) {
            return;
        }
        final int visibleWindowWidth = getWidth();
        final int tabContainerWidth = mTabViewContainer.getWidth();

        if (lastOffset <= 0) {
            mTabLayoutEdgeCallback.arriveLeftEdge();
        }

        if (lastOffset > 0) {
            mTabLayoutEdgeCallback.leaveLeftEdge();
        }

        if ((lastOffset + visibleWindowWidth) >= tabContainerWidth) {
            mTabLayoutEdgeCallback.arriveRightEdge();
        }

        if ((lastOffset + visibleWindowWidth) < tabContainerWidth) {
            mTabLayoutEdgeCallback.leaveRightEdge();
        }
    }


    /**
     * handle Red-dot
     */
    public void handleRedDot() {

        if (!mTabRedDot) {
            return;
        }
        // The red style uses three separate badge images. The other style uses one image for all
        // three and a different text colour.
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

        // Counts are drawn in 12dp text centred on the x coordinate given in dispatchDraw.
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(DisplayUtil.dipToPixel(12));
        mIndexPaint.setAlpha(255);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontmetrics = mIndexPaint.getFontMetrics();
        // offY moves the baseline so the text box is vertically centred on y. Example: top -14 and
        // bottom 4 give 18/2 - 4 = 5.
        offY = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
    }

    /**
     * Stored in dp. handleRedDotParams and getTabMarginSize convert them to pixels.
     */
    private int tabMarginLeft = 0;
    private int tabMarginRight = 0;

    public void setTabMargin(int left, int right) {
        tabMarginLeft = left;
        tabMarginRight = right;
    }

    public void setShow99plus(boolean show) {
        show99plus = show;
    }

    /**
     * The dp values are added before conversion, giving the total horizontal margin of one tab in
     * pixels.
     */
    public int getTabMarginSize() {
        return DisplayUtil.dipToPixel(tabMarginLeft + tabMarginRight);
    }

    /**
     * 设置小红点参数
     */
    private void handleRedDotParams(PageAdapter adapter) {
        // Resets all badges by allocating zeroed arrays at the current tab count. It replaces each
        // tab view's layout params with wrap-content width, full height and the dp margins, which
        // drops any weight set by updateTabViewLayoutParams. It does nothing outside red-dot mode.
        if (!mTabRedDot) {
            return;
        }
        nums = new int[getTabCount()];
        onlyDots = new boolean[getTabCount()];
        // Child 0 of this scroll view is the tab container created in initTabContainer.
        final ViewGroup vgTable = (ViewGroup) getChildAt(0);
        final int adapterCount = adapter.getItemCount();
        for (int i = 0, count = adapterCount; i < count; i++) {
            // 修改 layoutParams，设置选项卡左右间距
            ViewGroup vgTab = (ViewGroup) vgTable.getChildAt(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(DisplayUtil.dipToPixel(tabMarginLeft), 0, DisplayUtil.dipToPixel(tabMarginRight), 0);
            vgTab.setLayoutParams(lp);
        }
    }

    /**
     * Draws the badges after the children so they sit on top. Each badge is centred on the right
     * edge of the tab's last child, shifted by the dp offsets. onlyDot draws a plain dot. A count
     * below 10 uses the small image, below 100 the big one, and 100 or more draws the big image
     * with 99+ or N. Example: 7 draws 7 on the small image, 42 draws 42 on the big one.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mTabRedDot || nums == null) {
            return;
        }
        for (int i = 0; i < getTabCount() && i < nums.length; i++) {
            if (nums[i] > 0) {
                //获取下标i的Tab 的view占位View.间隔View,要知道左边间距
                ViewGroup tabWrap = (ViewGroup) mTabViewContainer.getChildAt(i);
                // Each tab view is treated as a ViewGroup, and its last child serves as the anchor
                // for placing the badge.
                View tabItem = tabWrap.getChildAt(tabWrap.getChildCount() - 1);
                //加上父容器mTabViewContainer左边间距
                float left  = mTabViewContainer.getLeft();
                // Includes the container's left position and the tab's left inside the container,
                // so x is in this view's coordinates.
                float x = left + tabWrap.getLeft() + tabItem.getRight()
                        + dpToPx(redDotOffX);
                float y = tabItem.getTop() + dpToPx(redDotOffY);
                if (onlyDots[i]) {
                    canvas.drawBitmap(redDotNoText, x - redDotNoText.getWidth() / 2, y - redDotNoText.getHeight() / 2, null);
                    continue;
                }

                if (nums[i] < 0) {
                    Paint paint = new Paint();
                    paint.setColor(Color.TRANSPARENT);
                    canvas.drawBitmap(redDotBig,
                            x - redDotBig.getWidth() / 2,
                            y - redDotBig.getHeight() / 2, paint);
                    canvas.drawBitmap(redDotSmall,
                            x - redDotSmall.getWidth() / 2,
                            y - redDotSmall.getHeight() / 2, paint);
                } else if (nums[i] < 10) {
                    canvas.drawBitmap(redDotSmall,
                            x - redDotSmall.getWidth() / 2,
                            y - redDotSmall.getHeight() / 2,
                            null);
                    canvas.drawText(nums[i] + "", x, y + offY, mIndexPaint);
                } else if (nums[i] < 100) {
                    canvas.drawBitmap(redDotBig,
                            x - redDotBig.getWidth() / 2,
                            y - redDotBig.getHeight() / 2, null);
                    canvas.drawText(nums[i] + "", x, y + offY, mIndexPaint);
                } else {
                    canvas.drawBitmap(redDotBig,
                            x - redDotBig.getWidth() / 2,
                            y - redDotBig.getHeight() / 2, null);
                    // show99plus chooses the label for counts of 100 or more.
                    if (show99plus) {
                        canvas.drawText("99+", x, y + offY, mIndexPaint);
                    } else {
                        canvas.drawText("N", x, y + offY, mIndexPaint);
                    }
                }
            }
        }
    }

    /**
     * 设置小红点数字
     *
     * @param index   #
     * @param num     #
     * @param onlyDot #
     */
    public void setNum(int index, int num, boolean onlyDot) {
        // Valid only in red-dot mode, and only after handleRedDotParams has sized the arrays.
        // index must be below the tab count at that time.
        if (!mTabRedDot) {
            throw new IllegalArgumentException("Oops! you have not set reddot model to this tab's style in xml, check it!");
        }
        // Skips the redraw when neither the count nor the dot flag changes.
        if (nums[index] == num && onlyDots[index] == onlyDot) {
            return;
        }
        nums[index] = num;
        onlyDots[index] = onlyDot;
        invalidate();
    }

    private int dpToPx(int dp) {
        return DisplayUtil.dipToPixel(dp);
    }

    /**
     * Stored in dp and applied on the next draw; this call does not invalidate.
     */
    public void setRedDotOffX(int redDotOffX) {
        this.redDotOffX = redDotOffX;
    }

    public void setRedDotOffY(int redDotOffY) {
        this.redDotOffY = redDotOffY;
    }

    /**
     * Carries only the superclass state. No tab or selection data is saved or restored here.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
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

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Unwraps the superclass state before handing it to super, which expects its own state
        // object.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the scroll view's own state so that onRestoreInstanceState can recognise and
        // unwrap it.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState);
    }
}
