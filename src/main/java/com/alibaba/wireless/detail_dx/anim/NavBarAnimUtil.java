/*
 * Maps the accumulated vertical scroll of a page onto the opacity of two navigation-bar views and
 * reports a status switch through a listener. Callers first configure it through the chained
 * setters: content view, background view, listener and a height threshold. Scroll deltas then
 * arrive through either onScroll overload and add to a running scrollY. resetStatus turns that
 * total into a fraction of the threshold, which drives the background alpha directly and the
 * content alpha in two phases split at animStatusThreshold. backStatus restores full opacity and
 * clears the scroll total.
 */
package com.alibaba.wireless.detail_dx.anim;

import android.view.View;

public class NavBarAnimUtil implements NavBarAnimListener {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_TRANS = 1;
    public static final int STATUS_OTHER = 2;
    public static final String NAV_BAR_TYPE_TRANS="big-image";

    private View mView;
    private View bgView;
    private int scrollY;
    private int heightThreshold;
    private int mStatus;
    /**
     * Fraction of heightThreshold at which the status switches from STATUS_TRANS to STATUS_NORMAL.
     */
    private double animStatusThreshold = 0.5;
    private NavStatusListener navStatusListener;
    private boolean canAnim=false;

    public NavStatusListener getNavStatusListener() {
        return navStatusListener;
    }

    public NavBarAnimUtil setNavStatusListener(NavStatusListener navStatusListener) {
        this.navStatusListener = navStatusListener;
        return this;
    }

    public NavBarAnimUtil setAnimView(View view) {
        if (view != null) {
            this.mView = view;
        }
        return this;
    }

    public NavBarAnimUtil setBgView(View bgView) {
        if (bgView != null) {
            this.bgView = bgView;
        }
        return this;
    }

    public int getHeightThreshold() {
        return heightThreshold;
    }

    public NavBarAnimUtil setHeightThreshold(int heightThreshold) {
        this.heightThreshold = heightThreshold;
        return this;
    }

    public double getAnimStatusThreshold() {
        return animStatusThreshold;
    }

    public NavBarAnimUtil setAnimStatusThreshold(double animStatusThreshold) {
        this.animStatusThreshold = animStatusThreshold;
        return this;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public boolean isCanAnim() {
        return canAnim;
    }

    public void setCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
    }

    @Override
    public void onScroll(int distance) {
        // Events are dropped while the content view or listener is unset or the threshold is zero,
        // so scrollY does not grow in that time.
        if (mView == null || navStatusListener == null || heightThreshold == 0) {
            return;
        }
        scrollY += distance;
        // While canAnim is false the scroll total still grows, but the views are not updated.
        if (canAnim){
            resetStatus();
        }
    }

    @Override
    public void onScroll(int deltaX, int deltaY) {
        onScroll(deltaY);
    }

    private void nvaStatusChange(int status) {
        // The listener hears only real status changes; repeating the current status is ignored.
        if (navStatusListener != null && mStatus != status) {
            mStatus = status;
            navStatusListener.onStatus(status);
        }
    }

    public void resetScrollY(int y) {
        // scrollY can only be raised here; a smaller y leaves the total and the views unchanged.
        if (y > scrollY) {
            scrollY = y;
            resetStatus();
        }
    }

    public void resetStatus() {
        // Example with threshold 400 and split 0.5: scrollY 100 gives 0.25, STATUS_TRANS and
        // content alpha 0.5; scrollY 300 gives 0.75, STATUS_NORMAL and content alpha 0.5; scrollY
        // 400 or more clamps to 1, so both views are opaque.
        float scaleF = scrollY < heightThreshold ? (float) (scrollY / (heightThreshold * 1.0)) : 1.0f;
        double speedF = scaleF;
        if (speedF <= animStatusThreshold) {
            nvaStatusChange(STATUS_TRANS);
            mView.setAlpha((float) (1.0 - speedF / animStatusThreshold));
        } else {
            nvaStatusChange(STATUS_NORMAL);
            mView.setAlpha((float) ((speedF - animStatusThreshold) / (1.0 - animStatusThreshold)));
        }
        bgView.setAlpha(scaleF);
    }

    /**
     * Null views are skipped, so this can run before setup.
     */
    public void backStatus() {
        if (bgView != null) {
            bgView.setAlpha(1.0f);
        }

        if (mView != null) {
            mView.setAlpha(1.0f);
        }
        resetScroll();
    }

    public void resetScroll() {
        scrollY = 0;
    }

}
