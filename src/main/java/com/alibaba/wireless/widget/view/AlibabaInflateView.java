/*
 * Base for state panels: during construction it either inflates the layout id from onCreateView
 * or, when that id is not positive, adds the view from createContentView. It then calls
 * onFinishChildInflate so subclasses can find child views and attach listeners. It also holds an
 * optional retry callback for subclasses, and gives no-op showView and dismissView plus a handler
 * that returns this.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AlibabaInflateView extends FrameLayout implements BaseCommonView {

    protected Context mContext;
    protected OnTryAgainInterface mOnTryAgainInterface;

    public AlibabaInflateView(Context context) {
        super(context);
        initialize(context);
    }

    public AlibabaInflateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public AlibabaInflateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View child = null;
        int res = onCreateView();
        if (res > 0) {
            // Inflating with this as root attaches the layout and returns this container itself,
            // so the listener below is set on the container.
            child = inflater.inflate(res, this);
            if (child != null) {
                // setOnClickListener, even with null, marks the view clickable, so taps on the
                // panel are consumed instead of reaching views behind it.
                child.setOnClickListener(null);
            }
        } else {
            child = createContentView();
            if (child != null) {
                child.setOnClickListener(null);
                addView(child);
            }
        }
        onFinishChildInflate();
    }

    public void setOnTryAgainInterface(OnTryAgainInterface onTryAgainInterface) {
        mOnTryAgainInterface = onTryAgainInterface;
    }

    /**
     * 创建显示内容;
     */
    protected View createContentView() {
        return null;
    }

    /**
     * 如果有效，会通过inflate进行初始化
     */
    protected abstract int onCreateView();

    /**
     * 子视图加载完成后调用
     * 1，指定layout，也可以不指定layout,此时可以通过createContentView()，动态生成;
     * 2，可在此获取此界面各个控件并设置监听；
     */
    protected void onFinishChildInflate() {
    }

    public static interface OnTryAgainInterface {
        void handler();
    }

    @Override
    public void showView() {

    }

    @Override
    public void dismissView() {

    }

    @Override
    public BaseCommonView handler(Object data) {
        return this;
    }

}
