/*
 * Drives a tab strip at the top of a detail page from scroll events that arrive through the
 * listener returned by getScrollComponentSourceListener. setData chooses between two modes.
 * Without a fixed component, the strip is only shown or hidden by the first visible item. With
 * one, the first tab view and an overlay holding a line and an arrow start pushed down by one tab
 * height. They slide up in proportion to the scroll until docked, then snap back out when scrolled
 * past, passing through the states PREPARE, SCROLL, DOCK and OUT. setData must come before the
 * scroll events, and onLeavePage and onEnterPage freeze and restore the docked look.
 */
package com.alibaba.wireless.detail_dx.anim;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail.anim.titleanim.ScrollComponentSourceListener;
import com.alibaba.wireless.detail_dx.DXOfferComponentPool;
import com.alibaba.wireless.detail_dx.component.tab.TabComponentData;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.TabView;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;

public class TitleAnimProcessor implements ITitleAnimProcessor {

    private static final String TAG = "TitleAnimProcessor";

    private static final int SHOW_BACKGROUND = 0;
    private static final int DISMISS_BACKGROUND = 1;

    /**
     * Tab animation states; IDLE means the heights needed for the slide were not yet known.
     */
    private static final int PREPARE = 0;
    private static final int SCROLL = 1;
    private static final int DOCK = 2;
    private static final int OUT = 3;
    /** 初始状态 */
    private static final int IDLE = -1;

    private final DPLTabLayout mTabLayout;

    private TabComponentData tabData;
    private TabView mTabview;
    private ImageView mArrow;
    private View mLine;
    private ViewGroup mCoverView;

    private int mBackground = DISMISS_BACKGROUND;
    private int mStatus = IDLE;
    /**
     * Indicator color read once from the tab layout; it is restored whenever the tab docks and
     * replaced by transparent otherwise.
     */
    private int mOriginalColor = -1;
    private boolean mHasOriginalColor = false;
    private int mFirstVisibleItem;

    /**
     * Height of the scrolling component, taken from the first positive distance; -1 until then.
     */
    private float mScrollComponentHeight = -1;
    private float mTabHeight = -1;
    /**
     * Last dy and distance from the three-argument scroll call; the one-argument call accumulates
     * on mDy, and onEnterPage replays both.
     */
    private int mDy = -1;
    private int mMaxDistance = -1;

    private boolean mHasFixedComponent = false;
    private boolean mLeavePage = false;
    private boolean mNeedUpdateSceneName = true;

    public TitleAnimProcessor(DPLTabLayout tabLayout) {
        this.mTabLayout = tabLayout;
    }


    /**
     * Prepares the views at once, so the tab layout must already have a tab at index 0.
     */
    public void setData(TabComponentData data, boolean hasFixedComponent) {
        tabData = data;
        mHasFixedComponent = hasFixedComponent;

        prepareTabAnim();
    }



    /**
     * 获取当前选择场景名称
     *
     * @return 场景名称
     */
    private String getCurrentSceneName() {
        if (null != tabData
            && null != tabData.data
            && null != tabData.data.selectedScene) {
            return tabData.data.selectedScene.getSceneName();
        }

        return null;
    }


    /**
     * 计算Tab滚动距离
     */
    int calculateTabDy(int headerDy) {
        // Scales a header offset by tab height over component height. Example: tab height 120 and
        // component 600 turn headerDy -300 into -60. Returns 0 until both heights are known.
        if (mScrollComponentHeight == -1 || mScrollComponentHeight == 0) {
            return 0;
        }
        if (mTabHeight == -1) {
            return 0;
        }

        return (int) (headerDy * mTabHeight / mScrollComponentHeight);
    }

    @Override
    public void reset() {
        if (mArrow != null) {
            mArrow.setVisibility(View.INVISIBLE);
        }

        // Lets the next onScrollBefore write the scene name into the first tab again.
        mNeedUpdateSceneName = true;
    }

    /**
     * 准备吸附效果需要的View
     */
    private void prepareTabAnim() {
        // Without a fixed component, no slide offset is applied; only the color is saved and the
        // overlay created.
        if (!mHasFixedComponent) {
            mTabview = mTabLayout.getTabView(0);

            if (!mHasOriginalColor) {
                mOriginalColor = mTabLayout.getSelectedTabIndicatorColor();
                mHasOriginalColor = true;
            }

            initCoverView();
            return;
        }

        if (!mHasOriginalColor) {
            mOriginalColor = mTabLayout.getSelectedTabIndicatorColor();
            mHasOriginalColor = true;
        }
        // Hides the indicator until docking, then offsets the tab by its own height; if the tab is
        // not yet measured, its height is not positive and mTabHeight stays -1.
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        mTabview = mTabLayout.getTabView(0);
        onScrollBefore(-1, mTabview == null ? -1 : mTabview.getHeight());
    }

    @Override
    public ScrollComponentSourceListener getScrollComponentSourceListener() {
        return mScrollComponentSourceListener;
    }

    /**
     * 魔板滚动无场景逻辑
     */
    private void scrollByNoScene() {
        // Items 0 and below hide the strip and 2 and above show it; item 1 keeps the current
        // state, so the strip does not flicker at the boundary.
        if (mLeavePage) {
            showBackground();
        } else {
            if (mFirstVisibleItem <= 0) {
                dismissBackground();
            } else if (mFirstVisibleItem >= 2) {
                showBackground();
            }
        }
    }

    /** 上游滚动逻辑 */
    private final ScrollComponentSourceListener mScrollComponentSourceListener = new ScrollComponentSourceListener() {
        @Override
        public void onScroll(int firstVisibleItem, int dy, int distance) {
            onScrollInternal(firstVisibleItem, dy, distance);
        }

        @Override
        public void onScroll(int dy) {
            onScrollInternal(dy);
        }
    };

    /** 悬浮魔板逻辑 */
    private void onScrollInternal(int firstVisibleItem, int dy, int distance) {
        // 无吸顶魔板逻辑
        if (!mHasFixedComponent) {
            mFirstVisibleItem = firstVisibleItem;
            scrollByNoScene();
            return;
        }

        // 吸顶魔板逻辑
        if (mLeavePage) {
            return;
        }

        mMaxDistance = distance;
        mDy = dy;

        // The first positive distance also records the component height and may move the state to
        // PREPARE.
        if (distance > 0 && mScrollComponentHeight == -1) {
            onScrollBefore(distance, -1);
        }

        // 强制吸顶
        if (dy == -3000000) {
            forceScrollToTarget();
            showBackground();
            return;
        }

        // Example with tab height 120 and distance 600: dy 0 becomes -120, so the tab is sliding
        // at 120 + (-24) = 96; dy -480 becomes -600 and docks; dy 200 becomes 80 and goes OUT.
        dy = (int) (dy - mTabHeight);
        if (dy <= 0) {
            if (dy <= distance * -1) {
                onScrollToTarget();
            } else {
                onScrollIngDy(dy);
            }
        }

        if (dy > 0) {
            // While still IDLE, the setup is retried in case the tab has been measured since.
            if (mStatus == IDLE) {
                prepareTabAnim();
            }

            onScrollOut();
        }
    }

    /** 普通魔板滚动逻辑 */
    private void onScrollInternal(int dy) {
        // 强制吸顶
        if (dy == -3000000) {
            forceScrollToTarget();
            showBackground();
            return;
        }


        // Accumulates onto the last mDy set by the three-argument call, with the same tab-height
        // shift. mMaxDistance is the last distance received.
        mDy += (dy);
        int shiftedDy = (int) (mDy - mTabHeight);
        if (shiftedDy <= 0) {
            if (shiftedDy <= mMaxDistance * -1) {
                onScrollToTarget();
            } else {
                onScrollIngDy(shiftedDy);
            }
        }

        if (shiftedDy > 0) {
            if (mStatus == IDLE) {
                prepareTabAnim();
            }

            onScrollOut();
        }
    }

    private void updateSceneName() {
        // The scene name is written at most once until reset re-arms it.
        if (!mNeedUpdateSceneName) {
            return;
        }

        String sceneName = getCurrentSceneName();
        if (mTabview != null && !TextUtils.isEmpty(sceneName)) {
            mTabview.getmTextView().setText(sceneName);
        }
        mNeedUpdateSceneName = false;
    }

    /**
     * -1 for distance or y means that value was not supplied; PREPARE is entered only once both
     * the component height and the tab height are positive.
     */
    private void onScrollBefore(int distance, int y) {
        updateSceneName();

        if (distance > 0 && mScrollComponentHeight == -1) {
            mScrollComponentHeight = distance;
        }

        if (y > 0) {
            mTabview.setTranslationY(y);
            mTabHeight = mTabview.getHeight();
        }

        if (mScrollComponentHeight > 0 && mTabHeight > 0) {
            initCoverView();
            mCoverView.setTranslationY(mTabHeight);
            mCoverView.invalidate();

            mStatus = PREPARE;
        }
    }

    private void onScrollIngDy(int dy) {
        // Leaving DOCK hides the indicator again, because it is restored only in the docked
        // position.
        if (mStatus == DOCK) {
            mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }

        mStatus = SCROLL;
        showBackground();
        // The tab slides from one tab height toward 0 as dy falls toward -distance, with the
        // overlay moving with it.
        float tabDy = mTabHeight + calculateTabDy(dy);

        if (mTabview == null) {
            return;
        }

        mTabview.setTranslationY(tabDy);
        if (checkCoverView()) {
            mCoverView.setTranslationY(tabDy);

            mLine.setVisibility(View.VISIBLE);
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检测覆盖View是否存在，未完成测量时重绘
     */
    private boolean checkCoverView() {
        if (null == mCoverView) {
            return false;
        }

        // An unmeasured overlay is still reported as present; invalidate only asks for a redraw.
        if (mCoverView.getMeasuredWidth() == 0 || mCoverView.getMeasuredHeight() == 0) {
            mCoverView.invalidate();
        }

        return true;
    }

    /**
     * Unlike onScrollToTarget, this docks from any state except DOCK and shows the arrow only with
     * a fixed component.
     */
    private void forceScrollToTarget() {
        if (mStatus == DOCK) {
            return;
        }

        if (mTabview != null) {
            mTabview.setTranslationY(0);
        }
        if (checkCoverView()) {
            mCoverView.setTranslationY(0);

            mLine.setVisibility(View.INVISIBLE);
            if (mHasFixedComponent) {
                mArrow.setVisibility(View.VISIBLE);
            }
        }

        if (mHasOriginalColor) {
            mTabLayout.setSelectedTabIndicatorColor(mOriginalColor);
        }

        mStatus = DOCK;
    }

    private void onScrollToTarget() {
        // Docking by scroll is allowed only from SCROLL; a dy past the target in PREPARE or OUT
        // leaves the state unchanged.
        if (mStatus != SCROLL) {
            return;
        }

        mStatus = DOCK;

        if (mTabview != null) {
            mTabview.setTranslationY(0);
        }
        if (checkCoverView()) {
            mCoverView.setTranslationY(0);

            mLine.setVisibility(View.INVISIBLE);
            if (mHasFixedComponent) {
                mArrow.setVisibility(View.VISIBLE);
            }
        }
        if (mHasOriginalColor) {
            mTabLayout.setSelectedTabIndicatorColor(mOriginalColor);
        }
    }

    private void onScrollOut() {
        // Repeated OUT events do nothing until another state has been entered.
        if (mStatus == OUT) {
            return;
        }

        mStatus = OUT;
        dismissBackground();
        if (mTabview != null) {
            mTabview.setTranslationY(mTabHeight);
        }
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        if (checkCoverView()) {
            mCoverView.setTranslationY(mTabHeight);
        }
    }

    /**
     * Built once and added to the tab layout's parent, which must be a FrameLayout. It is sized to
     * the first tab and aligned with the tab layout's left edge. Example: a 200 px tab with a 90
     * px line gives the line a left margin of 55 px, centering it.
     */
    private void initCoverView() {
        if (mCoverView != null) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) mTabLayout.getParent();
        mCoverView = (RelativeLayout) LayoutInflater.from(mTabLayout.getContext())
                .inflate(R.layout.qx_detail_title_anim_cover, frameLayout, false);
        mLine = mCoverView.findViewById(R.id.line);
        mArrow = mCoverView.findViewById(R.id.arrow);
        mArrow.setVisibility(View.INVISIBLE);
        mArrow.setImageResource(DXOfferComponentPool.sTabArrowThemeIcon);

        int tabWidth = mTabLayout.getTabView(0).getWidth();
        int tabHeight = mTabLayout.getTabView(0).getHeight();

        int w = DisplayUtil.dipToPixel(30);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) mLine.getLayoutParams();
        lineParams.width = w;
        lineParams.leftMargin = (tabWidth - w) / 2;
        mLine.setLayoutParams(lineParams);

        int left = mTabLayout.getLeft();
        int leftMargin = DisplayUtil.dipToPixel(0);
        int finalWidth = tabWidth + leftMargin;

        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(finalWidth, tabHeight);
        coverParams.leftMargin = left;
        frameLayout.addView(mCoverView, coverParams);
        mCoverView.requestLayout();
    }

    private void showBackground() {
        if (mBackground != SHOW_BACKGROUND) {
            mBackground = SHOW_BACKGROUND;
        }
        // The three exposure events are committed only when the strip changes from not visible to
        // visible.
        if (mTabLayout.getVisibility() != View.VISIBLE) {
            DetailUTHelper.commitExposureOnceEvent(mTabLayout.getContext(),
                    "a262eq.8239380.od_tab.detail", "a262eq.8239380.od_tab.detail", false);
            DetailUTHelper.commitExposureOnceEvent(mTabLayout.getContext(),
                    "a262eq.8239380.od_tab.product", "a262eq.8239380.od_tab.product", false);
            DetailUTHelper.commitExposureOnceEvent(mTabLayout.getContext(),
                    "a262eq.8239380.od_tab.recommend", "a262eq.8239380.od_tab.recommend", false);
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissBackground() {
        if (mBackground != DISMISS_BACKGROUND) {
            mBackground = DISMISS_BACKGROUND;
        }
        if (mTabLayout.getVisibility() != View.INVISIBLE) {
            // INVISIBLE keeps the strip's space in the layout, so nothing shifts when it hides.
            mTabLayout.setVisibility(View.INVISIBLE);
        }
        if (mLine != null && mLine.getVisibility() != View.INVISIBLE) {
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void rotateArrowUp() {
        if (null != mArrow) {
            // Arrow rotations are 200 ms turns between 0 and 180 degrees; a missing arrow is
            // skipped.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mArrow, "rotation", 0, 180);
            anim.setDuration(200);
            anim.start();
        }
    }

    @Override
    public void rotateArrowDown() {
        if (null != mArrow) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mArrow, "rotation", 180, 0);
            anim.setDuration(200);
            anim.start();
        }
    }

    @Override
    public void onLeavePage() {
        // Repeated calls are ignored; the tab docks and shows, and with a fixed component the
        // arrow switches to the gray icon.
        if (mLeavePage) {
            return;
        }
        mLeavePage = true;

        if (!mHasFixedComponent) {
            forceScrollToTarget();
            showBackground();
            return;
        }

        if (null != mArrow) {
            mArrow.setImageResource(R.drawable.qx_od_title_arrow_down_gray);
        }

        forceScrollToTarget();
        showBackground();
    }

    @Override
    public void onEnterPage() {
        // Runs only after onLeavePage; without a fixed component the strip visibility is
        // recomputed from the last first visible item.
        if (!mLeavePage) {
            return;
        }
        mLeavePage = false;

        if (!mHasFixedComponent) {
            scrollByNoScene();
            return;
        }

        if (null != mArrow) {
            mArrow.setImageResource(R.drawable.qx_od_title_arrow_down);
        }

        // PREPARE and SCROLL replay the last three-argument event, OUT hides the strip, and any
        // other state keeps the current layout.
        switch (mStatus) {
            case PREPARE:
            case SCROLL:
                onScrollInternal(mFirstVisibleItem, mDy, mMaxDistance);
                break;
            case OUT:
                dismissBackground();
                break;
            default:
                break;
        }
    }
}
