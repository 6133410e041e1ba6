/*
 * Base for no-data and no-network panels that adds a retry callback and a routing step for data
 * passed to handler. handler takes one object or an array of objects and sends each to handleData.
 * handleData first tries the object as an OnNoViewCallBack and otherwise as non-empty text for
 * setContentString. Exceptions thrown while handling are logged and swallowed, and handler returns
 * this.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.wireless.core.util.Log;

public abstract class AlibabaNoView extends AlibabaInflateView {

    // 重试按钮的背景色，为空时使用布局中的默认样式
    public static String BASE_COLOR = "";

    protected OnNoViewCallBack mOnNoViewCallBack;

    public static String getCOLOR() {
        return BASE_COLOR;
    }

    /**
     * 设置的颜色值格式为#FF6500
     */
    public static void setCOLOR(String bASE_COLOR) {
        // Static, so the value is shared by every panel built after it is set; subclasses read it
        // only while inflating.
        BASE_COLOR = bASE_COLOR;
    }

    public AlibabaNoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlibabaNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoView(Context context) {
        super(context);
    }

    public void setOnNoViewCallBack(OnNoViewCallBack onNoViewCallBack) {
        mOnNoViewCallBack = onNoViewCallBack;
    }

    @Override
    public BaseCommonView handler(Object data) {
        try {
            if (data instanceof Object[]) {
                Object[] objects = (Object[])data;
                // Elements are handled in order, so if an array holds two callbacks the later one
                // replaces the earlier.
                for (int i = 0; i < objects.length; ++i) {
                    handleData(objects[i]);
                }
            } else {
                handleData(data);
            }
        } catch (Exception e) {
            Log.e(AlibabaNoView.this.getClass(), "", e);
        }
        return this;
    }

    public boolean handleData(Object data) {
        // The callback check runs first; returning true tells the caller the object was used.
        if (setCallback(data)) {
            return true;
        }

        if (setString(data)) {
            return true;
        }

        return false;
    }

    private boolean setString(Object object) {
        if (object == null) {
            return false;
        }

        String text = (String)object;
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (object instanceof String) {
            setContentString(text);
            return true;
        }

        return false;
    }

    protected void setContentString(String text) {
        // do nothing
    }

    private boolean setCallback(Object object) {
        Class clazz = OnNoViewCallBack.class;
        if (clazz.isAssignableFrom(object.getClass())) {
            OnNoViewCallBack callBack = (OnNoViewCallBack)object;
            setOnNoViewCallBack(callBack);
            return true;
        }

        return false;
    }

    public static interface OnNoViewCallBack {
        void tryAgainHandler();
    }
}
