/*
 * Frame layout base that calls init from each constructor and keeps a list of listeners for events
 * of type T. dispatchEvent hands each event to every registered listener in the order they were
 * added.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.base;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 多功能组件包含多个注册OBS
 */


public abstract class ObservableCompLayout<T, R extends CompListener<T>>  extends RoundFrameLayout{

    private List<R> mLister = new ArrayList<>();

    public ObservableCompLayout(Context context) {
        super(context);
        // Runs before subclass constructors and field initializers, so init must not rely on
        // subclass fields.
        init(context);
    }


    public ObservableCompLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObservableCompLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ObservableCompLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    protected abstract void init(Context context);

    protected abstract void bindData(List<T> list);

    /**
     * Duplicates are not checked, so a listener added twice gets each event twice.
     */
    public void observe(R lister){
        this.mLister.add(lister);
    }

    protected void dispatchEvent(T data){
        for(R lister : mLister){
            lister.onEvent(data);
        }
    }

}
