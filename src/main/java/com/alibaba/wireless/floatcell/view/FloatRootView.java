/*
 * Root view for a floating cell, sized, layered and first placed from its FloatConfig. attach
 * inserts it into a parent ordered by priority. loadView adds the content, wrapped in a touch
 * pass-through layout when configured, and hides the view. show later makes it visible and plays
 * the entry animation. dismiss cancels a running entry animation, plays the exit animation, then
 * removes the view from its parent and clears its children. Both animations come from replaceable
 * factories.
 */
package com.alibaba.wireless.floatcell.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.anim.AnimFactory;
import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.view.penetrate.H5PenetrateFrameLayout;
import com.alibaba.wireless.actwindow.view.penetrate.TouchPenetrateFrameLayout;
import com.alibaba.wireless.floatcell.anim.CellInAnimFactory;
import com.alibaba.wireless.floatcell.anim.CellOutAnimFactory;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.core.IFloatView;
import com.alibaba.wireless.util.DisplayUtil;

public class FloatRootView extends DraggableFrameLayout implements IFloatView {
    private final FloatConfig mFloatConfig;
    private AnimFactory mInAnimFactory;
    private AnimFactory mOutAnimFactory;
    private Animator mInAnimator;
    private Animator mOutAnimator;
    /**
     * Set after the first layout, so the configured position is applied once and later relayouts
     * do not undo drags.
     */
    private boolean mPositionInit = false;

    public FloatRootView(Activity context, FloatConfig config) {
        super(context);
        setId(R.id.v_yacht_float_cell);
        Pair apmPair = YachtApmHelper.getApmViewTokenTag();
        setTag((Integer) apmPair.first, apmPair.second);
        mFloatConfig = config;
        setDraggable(config.isDraggable());
        setAnchorEnable(config.isAnchor());
        setInAnimFactory(new CellInAnimFactory());
        setOutAnimFactory(new CellOutAnimFactory());
    }

    public void setInAnimFactory(AnimFactory factory) {
        if (factory == null) {
            return;
        }
        mInAnimFactory = factory;
    }

    public void setOutAnimFactory(AnimFactory factory) {
        if (factory == null) {
            return;
        }
        mOutAnimFactory = factory;
    }

    @Override
    public boolean attach(ViewGroup parent) {
        // Returns false with no change when the view already sits under this parent; otherwise it
        // is moved from any previous parent.
        if (getParent() == parent) {
            return false;
        }
        ViewGroup previousParent = (ViewGroup) getParent();
        if (previousParent != null) {
            previousParent.removeView(this);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mFloatConfig.getWidth(), mFloatConfig.getHeight());
        // When no higher-priority float view exists, the index is -1, which appends the view last
        // so it draws on top.
        parent.addView(this, findLevelInParent(parent), params);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mPositionInit) {
            ViewGroup vParent = (ViewGroup) getParent();

            float x = mFloatConfig.getX();
            // Example: x = -20, a parent 1080 wide and a view 200 wide give -20 + 880 = 860, which
            // is 20 px from the right edge.
            if (x < 0) {
                // 负数表示支持指定父容器中的右侧位置
                x += vParent.getMeasuredWidth() - getMeasuredWidth();
            }
            setX(x);

            int statusBarHeight = 0;
            float y = mFloatConfig.getY();
            // The status bar offset is added only for a non-negative y on a global cell;
            // bottom-anchored values are not shifted.
            if (y < 0) {
                // 负数表示支持指定父容器中的底部位置
                y += vParent.getMeasuredHeight() - getMeasuredHeight();
            } else if (mFloatConfig.isGlobal()) {
                // 全局的Cell，Y轴位置需要避让状态栏
                statusBarHeight = DisplayUtil.getStatusBarHeight();
            }

            setY(y + statusBarHeight);

            mPositionInit = true;
        }
    }

    @Override
    public void show(Activity activity, final ViewGroup parent, final Runnable callback) {
        // When the activity is finishing, the view becomes visible and the callback runs at once,
        // with no posting and no animation.
        if (activity.isFinishing()) {
            setVisibility(View.VISIBLE);
            callback.run();
            return;
        }

        // Posting to the decor view moves visibility and the entry animation into a later message
        // on the UI thread instead of running them inside this call.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                showWithAnim(mFloatConfig.getOrientation(), callback);
                showDebugInfo();
            }
        });
    }

    /**
     * 从父视图中删除该视图，并返回父视图
     *
     * @return 父视图
     */
    @Override
    public ViewGroup detach() {
        if (getParent() == null) {
            return null;
        }

        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
        return parent;
    }

    public void showWithAnim(String orientation, final Runnable callback) {
        // A null animator from the factory means no animation, and the callback runs immediately.
        mInAnimator = mInAnimFactory.create(this, orientation);
        if (mInAnimator == null) {
            callback.run();
            return;
        }

        mInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
                mInAnimator.cancel();
            }
        });

        mInAnimator.start();
    }

    private int findLevelInParent(ViewGroup parent) {
        // Returns the index of the first float view whose priority is strictly higher. With
        // existing priorities [1, 3] and a new priority of 2, the result is 1. An equal priority
        // is passed over, so the newer view draws above it.
        int index = parent.getChildCount();
        View view;
        IFloatView floatView;
        for (int i = 0; i < index; i++) {
            view = parent.getChildAt(i);
            if (!(view instanceof IFloatView)) {
                continue;
            }
            floatView = (IFloatView) view;
            if (floatView.getFloatConfig().getPriority() > mFloatConfig.getPriority()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public FloatConfig getFloatConfig() {
        return mFloatConfig;
    }

    @Override
    public void dismiss(final Runnable callback) {
        // Nothing happens, the callback included, when the view is not attached.
        if (getParent() == null) {
            return;
        }

        if (mInAnimator != null && mInAnimator.isRunning()) {
            // 如果入场动画仍在进行，则中断入场动画
            mInAnimator.cancel();
        }

        mOutAnimator = mOutAnimFactory.create(this, mFloatConfig.getOrientation());
        if (mOutAnimator == null) {
            // With no exit animator, the callback runs first and the view is then removed right
            // away.
            callback.run();
            dismiss();
            return;
        }

        mOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
                dismiss();

                mOutAnimator.cancel();
            }
        });

        mOutAnimator.start();
    }

    private void dismiss() {
        if (getParent() == null) {
            return;
        }
        ViewGroup container = (ViewGroup) getParent();
        // Removing the view and all of its children means the loaded content is not kept by this
        // view after dismissal.
        container.removeView(this);

        removeAllViews();
    }

    @Override
    public void loadView(View view, ViewGroup.LayoutParams params) {
        if (mFloatConfig.isEnableGesturePassThrough()) {
            // The H5 wrapper is used only when the extra touchPenetrateSpeed is the string "true"
            // and the content type is h5, ignoring case. Every other pass-through case uses the
            // plain touch wrapper.
            if ("true".equals(mFloatConfig.getPropExtra().get("touchPenetrateSpeed")) && "h5".equalsIgnoreCase(mFloatConfig.getContentType())) {
                H5PenetrateFrameLayout container = new H5PenetrateFrameLayout(view.getContext());
                container.setUseUpdateBitmapCacheIfNeed(true);
                container.addView(view, params);
                // The wrapper gets a copy of the content's params, so both have the same size.
                addView(container, new ViewGroup.LayoutParams(params));
            } else {
                TouchPenetrateFrameLayout container = new TouchPenetrateFrameLayout(view.getContext());
                container.addView(view, params);
                addView(container, new ViewGroup.LayoutParams(params));
            }
        } else {
            addView(view, params);
        }

        // 这里之所以设置不可见，目的是等宿主调用 show 方法之后，才改变可见状态，触发入场动画。
        setVisibility(INVISIBLE);
    }

    private void showDebugInfo() {
    }
}
