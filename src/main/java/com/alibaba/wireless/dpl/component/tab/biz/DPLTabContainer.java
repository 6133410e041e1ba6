/*
 * Hosts the tab strip in a horizontal LinearLayout. Types 0, 2 and 3 add a DPLTabLayout that takes
 * the leftover width through weight 1, and type 1 inflates a DPLRushTabLayout instead. Every
 * layout pass ends in showArrowMore. When the strip's content is wider than this container and the
 * strip is not in its two-row mode, showArrowMore appends a "more" arrow and squeezes the strip to
 * make room for it. Tapping the arrow lazily builds a single popup that shows the same tabs in a
 * grid; picking an item acts on that tab and dismisses the popup, which also hides its shadow.
 * Type 2 clamps its measured height to the tab height plus padding.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.lite.R;
import com.alibaba.wireless.dpl.component.tab.listener.OnPopItemSelectListener;
import com.alibaba.wireless.dpl.component.tab.pop.PopTabDragAdapter;
import com.alibaba.wireless.widget.draggrid.DragGrid;

/**
 * 该类依赖{@link DPLTabLayout}组合实现单排，多排，双feeds流等多种样式的Tablayout
 */
public class DPLTabContainer extends LinearLayout {
    private DPLTabLayout mDplTabLayout;//单排，双feeds流等样式
    private DPLRushTabLayout mDplRushTabLayout;//单排卡片样式

    /**
     * Built on the first arrow tap by initPopDisplayView and reused for every later tap.
     */
    private MyPopupWidow mPopupWindow;

    /*点击更多后，弹出的tab展示view布局*/
    private View mPopDisplayShadow;

    /**
     * Holds the inflated "more" arrow once showArrowMore has added it; while it is non-null
     * showArrowMore does nothing, so the arrow is added at most once.
     */
    private View mArrowMoreContainer;

    private OnPopItemSelectListener mOnPopItemSelectListener;// 点击pop区域的tab

    /**
     * tab类型
     */
    private int mTabType = 0;

    /**
     * 背景线样式的配置
     */
    private boolean enableBottomLine = true;

    public DPLTabContainer(Context context) {
        this(context, null);
    }

    public DPLTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /*defstylerid*/, 0);
    }

    /**
     * The type argument picks which child is built, and nothing in this class changes it
     * afterwards. Types 0, 2 and 3 run the same code and create a DPLTabLayout, type 1 inflates
     * the rush layout, and any other value builds no tab child, so both getters return null. The
     * two shorter constructors pass type 0.
     */
    public DPLTabContainer(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setWillNotDraw(false);//不禁用绘制，就能走onDraw方法
        mTabType = type;
        if (mTabType == 0) {
            // Zero width with weight 1 gives the tab layout whatever width the other children,
            // such as the arrow added later, leave free.
            LayoutParams layoutParams = new LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
            mDplTabLayout = new DPLTabLayout(context, attrs, defStyleAttr, this);
            mDplTabLayout.setId(R.id.DPL_TAB_LAYOUT);
            addView(mDplTabLayout, layoutParams);
        } else if(mTabType == 1){
            // Inflating with this as root attaches the layout to the container and returns the
            // container, so findViewById searches the container for the rush tab layout.
            mDplRushTabLayout = (DPLRushTabLayout) LayoutInflater.from(context).inflate(R.layout.dpl_tablayout_tab_rush,this)
                    .findViewById(R.id.dpl_rush_tablayout);
        }else if(mTabType == 2 || mTabType == 3){
            LayoutParams layoutParams = new LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            mDplTabLayout = new DPLTabLayout(context, attrs, defStyleAttr, this);
            mDplTabLayout.setId(R.id.DPL_TAB_LAYOUT);
            addView(mDplTabLayout, layoutParams);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawTopOrBottomLine(canvas);
    }

    /**
     * 注册点击pop区域的Tab的监听
     *
     * @param onPopItemSelectListener
     */
    public void setOnPopItemSelectListener(OnPopItemSelectListener onPopItemSelectListener) {
        this.mOnPopItemSelectListener = onPopItemSelectListener;
    }

    private boolean isRushType() {
        return mTabType == 1;
    }

    /**
     * Type 3 also chooses the pick-style arrow layout in showArrowMore.
     */
    public boolean isPickType(){
        return  mTabType == 3;
    }

    private void drawTopOrBottomLine(Canvas canvas) {
        if (isRushType()) {
            return;
        }
    }

    public DPLTabLayout getDPLTabLayout() {
        return this.mDplTabLayout;
    }

    public DPLRushTabLayout getDPLRushTabLayout(){
        return this.mDplRushTabLayout;
    }

    /**
     * tab总宽度超出容器宽度时显示更多按钮，否则移除
     */
    public void showArrowMore() {
        // This runs on every onLayout, so the guard limits it to a single insertion: it acts only
        // while no arrow exists, the container is not the rush type, and a tab layout was built.
        if (mArrowMoreContainer == null && !isRushType() && mDplTabLayout != null) {
            // Compares the full width of the tab views' container, which can exceed what is on
            // screen, with this container's own measured width.
            if (mDplTabLayout.mTabViewContainer.getMeasuredWidth() > getMeasuredWidth() && !mDplTabLayout.mTabBottom) {//双行不支持
                if(mTabType == 3){
                    mArrowMoreContainer = LayoutInflater.from(getContext()).inflate(R.layout.pick_tablayout_arrow_more, this, false);
                }else {
                    mArrowMoreContainer = LayoutInflater.from(getContext()).inflate(R.layout.dpl_tablayout_arrow_more, this, false);
                }
                // The arrow is appended after the tab layout, so it sits at the right end of this
                // horizontal layout.
                addView(mArrowMoreContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Asks for a fresh layout pass so the strip is measured again with the arrow
                // present; the layout calls below set both positions at once without waiting for
                // that pass.
                mDplTabLayout.requestLayout();

                //展开列表有两步，1. 弹出pop展示view，并添加监听  2.控制pop tab view在什么位置
                ((ImageView) mArrowMoreContainer.findViewById(R.id.tab_arrow_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPopDisplayView();
                        // A y offset of minus the arrow's height moves the popup up from below the
                        // arrow to the arrow's top, so the popup covers the arrow row.
                        mPopupWindow.showAsDropDown(v, 0, -v.getHeight());
                        // After a 300 ms delay on the main thread the shadow fades in with
                        // alpha_in and is made visible; the popup's dismiss listener sets it back
                        // to GONE, ready for the next tap.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPopDisplayShadow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                                mPopDisplayShadow.setVisibility(VISIBLE);
                            }
                        }, 300);
                    }
                });

                // If the arrow has not been measured yet, it is measured here so its width can be
                // used below. The width spec is the raw value UNSPECIFIED, which is a spec of size
                // 0 in that mode, and the height is exactly the tab layout's.
                if (mArrowMoreContainer.getMeasuredWidth() == 0) {
                    mArrowMoreContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(mDplTabLayout.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }

                int dplTabLayoutLeft = mDplTabLayout.getLeft();
                int dplTabLayoutRight= dplTabLayoutLeft + mDplTabLayout.getMeasuredWidth() - mArrowMoreContainer.getMeasuredWidth();//mDplTabLayout右侧要减去更多按钮的宽度
                int dplTabLayoutTop = mDplTabLayout.getTop();
                int dplTabLayoutBottom = mDplTabLayout.getBottom();
                int arrowMoreRight = dplTabLayoutRight + mArrowMoreContainer.getMeasuredWidth();

                // Example: tab layout left 0, measured width 400, arrow width 48. The strip ends
                // at 352, and the arrow spans 353 to 400.
                mDplTabLayout.layout(dplTabLayoutLeft, dplTabLayoutTop, dplTabLayoutRight, dplTabLayoutBottom);
                mArrowMoreContainer.layout(dplTabLayoutRight + 1, dplTabLayoutTop, arrowMoreRight, dplTabLayoutBottom);//1是偏移，免得重叠
            } else {
                removeView(mArrowMoreContainer);
                mArrowMoreContainer = null;
            }
        }
    }

    /*初始化展示的表格*/
    private void initPopDisplayView() {
        // Builds the popup once; later calls return at once and reuse the same window, grid and
        // adapter.
        if (mPopupWindow == null) {
            View popRootView = LayoutInflater.from(getContext()).inflate(R.layout.dpl_tablayout_tab_pop_display, null);

            // Shared by the shadow, the popup's arrow and the item clicks; it reads mPopupWindow
            // only when clicked, which is after the field has been assigned below.
            final View.OnClickListener clickToDismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            };

            DragGrid popDisplayGridView = (DragGrid) popRootView.findViewById(R.id.tab_draggrid_pop_display);
            popDisplayGridView.setDragenable(false);

            // The adapter is given the tab layout and its mTabs list, the same tabs the strip
            // shows.
            PopTabDragAdapter popDisplayAdapter = new PopTabDragAdapter(getContext(), mDplTabLayout, mDplTabLayout.mTabs);
            popDisplayGridView.setAdapter(popDisplayAdapter);
            popDisplayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // oldPosition is read before selecting so that type 0 can tell a real change
                    // from a tap on the tab already selected; only a change reaches
                    // mOnPopItemSelectListener.
                    int oldPosition = mDplTabLayout.getSelectedTabPosition();
                    switch (mTabType){
                        case 0:{
                            mDplTabLayout.selectTab(position);
                            if (mOnPopItemSelectListener != null && mDplTabLayout.getSelectedTabPosition() != oldPosition) {
                                mOnPopItemSelectListener.onPopItemSelect(position);
                            }
                        }
                        break;
                        case 2:
                        case 3:{
                            // Types 2 and 3 replay a tap on the matching tab view through the
                            // strip's own click listener, so the same handling as a direct tap
                            // runs. Other types do nothing here, and type 1 never gets an arrow,
                            // so it cannot open this popup.
                            mDplTabLayout.getTabClickListener().onClick(mDplTabLayout.getTabViewByIndex(position));
                        }
                        break;
                    }
                    // Every item tap, whether or not it changed the selection, ends by dismissing
                    // the popup.
                    clickToDismissListener.onClick(view);
                }
            });

            mPopDisplayShadow = popRootView.findViewById(R.id.tab_shadow_pop_display);
            View arrowMoreContainer =  popRootView.findViewById(R.id.tab_arrow_pop_display);
            mPopDisplayShadow.setOnClickListener(clickToDismissListener);
            arrowMoreContainer.setOnClickListener(clickToDismissListener);

            // Full width and content height; on API 24 MyPopupWidow replaces the height each time
            // it is shown.
            mPopupWindow = new MyPopupWidow(popRootView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setAnimationStyle(R.style.dpl_tablayout_pop_display_animation_style);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopDisplayShadow.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * A PopupWindow whose two showAsDropDown overloads, on API level 24 only, set the height to
     * the space between the anchor and the bottom of the display before showing.
     */
    class MyPopupWidow extends PopupWindow {
        public MyPopupWidow(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void showAsDropDown(View anchor) {

            if(Build.VERSION.SDK_INT == 24){/*API 24 上将高度强制为anchor的底部到屏幕底部的高度*/
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int displayHeight = anchor.getResources().getDisplayMetrics().heightPixels;

                // Example: display height 1920 and anchor bottom at 300 give a height of 1620.
                setHeight(displayHeight - rect.bottom);
            }

            super.showAsDropDown(anchor);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {

            if(Build.VERSION.SDK_INT == 24){/*API 24 上将高度强制为anchor的底部到屏幕底部的高度*/
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);

                int displayHeight = anchor.getResources().getDisplayMetrics().heightPixels;
                // Subtracting yoff accounts for the shift. With the minus-height offset used by
                // the arrow click, a 1920 display and an anchor spanning 200 to 300 give 1920 -
                // 300 + 100 = 1720, which is the space from the anchor's top down.
                setHeight(displayHeight - rect.bottom - yoff);
            }

            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Runs after the children are laid out, so showArrowMore can compare their measured widths and
     * adjust their positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showArrowMore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only type 2 changes the height spec; the other types measure as a plain LinearLayout.
        if (mTabType == 2) {
            // Example: mTabHeight 80 with padding 10 at the top and bottom gives 100.
            int desiredHeight = mDplTabLayout.mTabHeight + mDplTabLayout.getPaddingTop() + mDplTabLayout.getPaddingBottom();

            // Set a specific heightMeasureSpec depending on the measureSpec mode
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (heightMode) {
                // Under AT_MOST the height becomes exactly the smaller of the desired height and
                // the limit: with a desired height of 100, a limit of 120 gives 100 and a limit of
                // 90 gives 90.
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
                    break;
                // EXACTLY is clamped the same way, so the container can come out shorter than the
                // exact size its parent asked for; for example, exactly 150 becomes 100.
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Only states made by onSaveInstanceState are unwrapped; any other Parcelable goes to the
        // superclass unchanged.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps only the superclass state; no tab selection or popup state is saved.
        SavedState ss = new SavedState(superState);
        return ss;
    }

    /**
     * Adds no fields of its own, so writing and reading the parcel is left entirely to
     * BaseSavedState.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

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

    public void enableBottomLine(boolean enable){
        this.enableBottomLine = enable;
        invalidate();
    }

}
