package com.alibaba.wireless;

import com.alibaba.lite.R;

/**
 * Lazily created shared holder of four transition animation resource ids and a switch that decides
 * whether activities override their open and close transitions. The defaults are set when the
 * fields are initialised, and setTransitionAnimRes replaces all four ids at once.
 */
public class AppAnimManager {
    private int mCreateEnterAnim = R.anim.v11_create_enter;
    private int mCreateCloseAnim = R.anim.v11_create_exit;
    private int mExitEnterAnim = R.anim.v11_finish_reenter;
    private int mExitCloseAnim = R.anim.v11_finish_return;


    private static AppAnimManager mInstance;

    public static AppAnimManager instance() {
        if (mInstance == null) {
            mInstance = new AppAnimManager();
        }
        return mInstance;
    }

    /**
     * False by default, so activities keep the system transitions until this is set.
     */
    private boolean mShouldOverrideAnim;

    public void setShouldOverrideAnim(boolean should) {
        mShouldOverrideAnim = should;
    }

    public boolean shouldOverrideAnim() {
        return mShouldOverrideAnim;
    }

    public void setTransitionAnimRes(int createEnter, int createClose, int exitEnter, int exitClose) {
        this.mCreateEnterAnim = createEnter;
        this.mCreateCloseAnim = createClose;
        this.mExitEnterAnim = exitEnter;
        this.mExitCloseAnim = exitClose;
    }

    public int getCreateCloseAnim() {
        return mCreateCloseAnim;
    }

    public int getCreateEnterAnim() {
        return mCreateEnterAnim;
    }

    public int getExitCloseAnim() {
        return mExitCloseAnim;
    }

    public int getExitEnterAnim() {
        return mExitEnterAnim;
    }

}
