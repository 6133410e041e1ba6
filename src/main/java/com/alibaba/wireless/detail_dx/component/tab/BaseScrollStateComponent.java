/*
 * Gives tab-like components a way to track how far their own row has scrolled within a
 * RecyclerView or ListView. init stores the container and the row position. Each onScroll then
 * re-reads the container's visible range and passes either the row's top in pixels or a negative
 * sentinel to onScrollInternal. Subclasses override onScrollInternal, and they can also override
 * getCorrection or set correctionValue.
 */
package com.alibaba.wireless.detail_dx.component.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.detail.core.component.IScrollStateComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.data.ComponentData;

public abstract class BaseScrollStateComponent<T extends ComponentData> extends RocUIComponent<T> implements IScrollStateComponent {


    protected ViewGroup mContainer;
    public int mPosition;
    /**
     * A pixel threshold used by getCorrection. A value of 0 or less means the row's plain top is
     * used.
     */
    public int correctionValue = 0;

    public BaseScrollStateComponent(Context context) {
        super(context);
    }

    /**
     * 初始化滚动部件的容器以及坐标值
     * @param container 组件容器
     * @param position 组件坐标
     */
    @Override
    public void init(ViewGroup container, int position) {
        mContainer = container;
        mPosition = position;
    }

    /**
     * 是否已经创建ROC组件
     * @return boolean
     */
    @Override
    public boolean isViewCreated() {
        // Reports the view as created once mHost has been set.
        return mHost != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContainer = null;
    }

    /**
     * Returns -100000 when the state is unknown (position below 1, no LinearLayoutManager, no
     * completely visible item, or a missing child). It returns -200000 when the row is not yet on
     * screen and -3000000 when it has been scrolled past. Otherwise it returns the row's top in
     * pixels.
     */
    private int computeRecyclerViewOffset(RecyclerView container, int position) {
        if (position < 1) {
            //不存在或者不能滚动
            return -100000;
        }
        RecyclerView.LayoutManager layoutManager = container.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            //获取不到layout manager
            return -100000;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int firstCompletePosition = manager.findFirstCompletelyVisibleItemPosition();
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();

        if (firstCompletePosition == -1) {
            //没有第一个完整展示的位置,状态不存在
            return -100000;
        } else if (lastVisiblePosition < position) {//当前模块还没有展示到屏幕上，无需动作
            return -200000;
        } else if (firstVisiblePosition > position) {//已经滚过当前模块了
            return -3000000;
        } else if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            //在屏幕中间
            View target = manager.getChildAt(position - firstVisiblePosition);
            View first = manager.getChildAt(0);
            if (target == null || first == null || first.getMeasuredHeight() == 0) {
                return -100000;
            }
            int targetHeight = target.getTop();
            int adjust = getCorrection();
            if (adjust > 0) {
                // With a correction of 120, a top of 300 is treated as not reached yet (-200000),
                // while a top of 80 is reported as 80 - 120 = -40.
                if (targetHeight > adjust) {
                    //如果没到修正单线，无需动作
                    return -200000;
                }
                targetHeight -= adjust;
            }

            return targetHeight;
        } else {
            //不存在
            return -100000;
        }
    }

    /**
     * Works like the RecyclerView version but uses the ListView's own visible range. It has no
     * completely-visible-item check and no zero-height check on the first child.
     */
    private int computeListViewOffset(ListView container, int position) {
        if (position < 1) {
            //不存在
            return -100000;
        }
        int firstVisiblePosition = container.getFirstVisiblePosition();
        int lastVisiblePosition = container.getLastVisiblePosition();

        if (lastVisiblePosition < position) {//当前模块还没有展示到屏幕上，无需动作
            return -200000;
        } else if (firstVisiblePosition> position) {//已经滚过当前模块了
            return -3000000;
        } else if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            //在屏幕中间
            View target = container.getChildAt(position - firstVisiblePosition);
            if (target != null) {
                int adjust = getCorrection();
                int targetHeight = target.getTop();
                if (adjust > 0) {
                    if (targetHeight > adjust) {
                        //如果没到修正单线，无需动作
                        return -200000;
                    }
                    targetHeight -= adjust;
                }

                return targetHeight;
            } else {
                //不存在
                return -100000;
            }
        } else {
            //不存在
            return -100000;
        }
    }

    @Override
    public void onScroll(int offset) {
        // Position is recomputed from the container's current layout; the offset argument is not
        // read. If init was never called, mContainer is null and nothing happens.
        if (mContainer instanceof RecyclerView) {
            onScrollInternal(computeRecyclerViewOffset((RecyclerView) mContainer, mPosition));
        } else if (mContainer instanceof ListView) {
            onScrollInternal(computeListViewOffset((ListView) mContainer, mPosition));
        }
    }

    /**
     * 滚动到组件之后的内部回调，子类实现
     * @param top 组件距离顶部的像素
     */
    protected void onScrollInternal(int top) {
    }

    /**
     * 触发的修正单线高度，大于这个单线认为不属于当前模块，负数或者0表示使用顶部
     */
    protected int getCorrection() {
        return correctionValue;
    }
}
