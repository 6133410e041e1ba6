package com.alibaba.wireless.video.tool.practice.base;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.base.delegate.IViewRetriever;

/**
 * A part of a video tool screen: it hands out its view and follows its host's life: created once,
 * entering and leaving sight (a pager page, a shown dialog), destroyed once.
 */
public abstract class BasePresenter implements IViewRetriever {
    protected Context mContext;
    private boolean mDestroy;

    public BasePresenter(Context context) {
        mContext = context;
    }

    @Override
    public abstract View getView();

    public void performCreate() {
    }

    public void performEnterScope() {
    }

    public void performExitScope() {
    }

    public void performDestroy() {
        mDestroy = true;
    }

    public boolean isDestroy() {
        return mDestroy;
    }
}
