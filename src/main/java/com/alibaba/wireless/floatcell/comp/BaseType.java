package com.alibaba.wireless.floatcell.comp;

import android.app.Activity;

import com.alibaba.wireless.floatcell.core.FloatCell;

/** A kind of float cell: the activity it floats over and the link it shows. */
public abstract class BaseType {
    protected final Activity mActivity;
    protected final String url;

    public BaseType(Activity activity, String url) {
        mActivity = activity;
        this.url = url;
    }

    protected FloatCell.Builder newBuilder() {
        return new FloatCell.Builder(mActivity, url);
    }

    public FloatCell newInstance() {
        return newBuilder().build();
    }
}
