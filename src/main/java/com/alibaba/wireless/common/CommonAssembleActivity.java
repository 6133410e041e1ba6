package com.alibaba.wireless.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;

/**
 * An activity whose content carries a page-state overlay (loading, no data, ...). The subclass
 * passes its content view through {@link #createCommonContentView(View)} and sets the result as
 * its content; {@link #showLoading()} then puts the loading state over the content and
 * {@link #dismissCommon()} takes the overlay down again. Both may be called from any thread.
 */
public class CommonAssembleActivity extends AlibabaBaseLibActivity {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CommonAssembleView mCommonAssembleView;

    /**
     * Wraps the content in a frame with the (hidden) state overlay on top of it.
     */
    protected View createCommonContentView(View content) {
        FrameLayout frame = new FrameLayout(this);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCommonAssembleView = new CommonAssembleView(this);
        mCommonAssembleView.setVisibility(View.GONE);
        frame.addView(mCommonAssembleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /** Shows the loading state; nothing happens before the content view was created. */
    public void showLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCommonAssembleView != null) {
                    mCommonAssembleView.show(CommonViewContexts.LOADING);
                }
            }
        });
    }

    /** Hides whatever state the overlay shows, uncovering the content. */
    public void dismissCommon() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCommonAssembleView != null) {
                    String type = mCommonAssembleView.getCurrentType();
                    if (type != null) {
                        mCommonAssembleView.dismiss(type);
                    }
                    mCommonAssembleView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
