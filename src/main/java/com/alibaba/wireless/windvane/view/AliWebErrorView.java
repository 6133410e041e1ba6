/*
 * Builds an error page only when it is first asked for, and records its exposure and its clicks
 * through DataTrack. The setters store text, callbacks and visibility in fields. Values set before
 * getView are applied when the layout is inflated, and later setter calls update the existing
 * views. Each button click goes through a DebounceClickListener subclass, which drops repeat
 * clicks within one second before it calls the stored refresh or close callback.
 */
package com.alibaba.wireless.windvane.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.net_diagnosis.AliNetDiagnosisPopWindow;
import com.alibaba.wireless.ut.DataTrack;

/**
 * <pre>
 * 页面加载错误页面。
 *
 * 说明：
 * 1、UI结构：顶部主标题，次标题，刷新按钮，退出按钮，底部诊断入口按钮。
 * 2、支持关闭、刷新操作回调。
 * 3、支持自定义主、次标题。
 * 4、支持配置诊断入口的显隐：默认隐藏，需要使用时手动显示。
 * 5、支持页面曝光、点击事件埋点。
 * </pre>
 */
public class AliWebErrorView {

    // 标签
    public static final String TAG = "AliUnifiedWebErrorView";
    // 错误视图的根容器
    private ViewGroup mRoot;
    // 刷新按钮
    private Button mRefreshButton;
    // 返回按钮
    private Button mBackButton;
    // 主标题
    private TextView mTitleTextView;
    // 副标题
    private TextView mSubTitleTextView;
    // 诊断入口按钮
    private View mDiagnosisEntryButton;
    // 默认的主标题文案
    private String mTitleText = "网络竟然崩溃了";
    // 默认的副标题文案
    private String mSubtitleText = "别紧张，试试看刷新页面~";
    // 是否显示诊断入口（默认不显示）
    private boolean mShowDiagnosisEntry = false;
    // 上下文
    private final Context mContext;
    // 刷新回调
    private View.OnClickListener mOnRefreshListener;
    // 关闭回调
    private View.OnClickListener mOnCloseListener;

    /**
     * 构造方法。
     *
     * @param appContext 上下文
     */
    public AliWebErrorView(Context appContext) {
        this.mContext = appContext;
    }

    /**
     * 获取错误视图UI。
     *
     * @return 错误视图的 View
     */
    public View getView() {
        // The layout is inflated only on the first call, so the listeners and tracking below are
        // attached once. It is inflated without a parent, so the caller adds the returned view to
        // its own container.
        if (mRoot == null) {
            mRoot = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_web_load_error, null);
            // 主标题
            mTitleTextView = mRoot.findViewById(R.id.tv_load_error_title);
            // Applies text stored by setTitle before inflation; the helper returns quietly if the
            // layout has no such view.
            updateTitleTextView(mTitleText);
            // 副标题
            mSubTitleTextView = mRoot.findViewById(R.id.tv_load_error_subtitle);
            updateSubtitleTextView(mSubtitleText);
            // 刷新按钮
            mRefreshButton = mRoot.findViewById(R.id.btn_load_error_refresh);
            if (mRefreshButton != null) {
                // The debounce listeners are fields that read mOnRefreshListener and
                // mOnCloseListener at click time, so callbacks set after getView still take
                // effect.
                mRefreshButton.setOnClickListener(mOnRefreshDebounceListener);
            }
            // 返回按钮
            mBackButton = mRoot.findViewById(R.id.btn_load_error_back);
            if (mBackButton != null) {
                mBackButton.setOnClickListener(mOnCloseDebounceListener);
            }
            // 诊断入口
            mDiagnosisEntryButton = mRoot.findViewById(R.id.btn_net_diagnosis_entry);
            // After this block, the visibility flag stored by an earlier showDiagnosisEntrance
            // call is applied; the default false sets the button to GONE.
            if (mDiagnosisEntryButton != null) {
                mDiagnosisEntryButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    public void performClick(View v) {
                        // The diagnosis pop window needs an Activity; with any other context the
                        // click does nothing and records no click.
                        if (v.getContext() instanceof Activity) {
                            Activity a = (Activity) v.getContext();
                            DataTrack.getInstance().viewClick("AliUnifiedWebErrorView_netDiagnosisBtn_click");
                            AliNetDiagnosisPopWindow.newInstance(a).show();
                        }
                    }
                });
            }
            // 配置诊断入口按钮的显隐
            showDiagnosisEntrance(mShowDiagnosisEntry);
            // 监听曝光
            mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Records an exposure on each attach until the first detach removes this
                    // listener, so a root that is added again after a detach is not recorded
                    // again.
                    DataTrack.getInstance().viewExpose(TAG);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (v != null) {
                        v.removeOnAttachStateChangeListener(this);
                    }
                }
            });
        }
        return mRoot;
    }

    /**
     * 设置页面刷新按钮的点击事件监听器。
     */
    public AliWebErrorView setOnRefreshListener(View.OnClickListener listener) {
        mOnRefreshListener = listener;
        return this;
    }

    /**
     * 设置关闭按钮的点击事件监听器。
     */
    public AliWebErrorView setOnCloseListener(View.OnClickListener listener) {
        mOnCloseListener = listener;
        return this;
    }

    /**
     * 设置主标题。
     *
     * @param title 主标题文案，为空时使用当前标题
     */
    public AliWebErrorView setTitle(String title) {
        // A null or empty title keeps the previous text but still pushes it to the view.
        if (!TextUtils.isEmpty(title)) {
            mTitleText = title;
        }
        updateTitleTextView(mTitleText);
        return this;
    }

    /**
     * 设置副标题。
     *
     * @param subtitle 副标题文案，默认：“别紧张，试试看刷新页面~”
     */
    public AliWebErrorView setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleText = subtitle;
        }
        updateSubtitleTextView(mSubtitleText);
        return this;
    }

    /**
     * 设置是否显示诊断入口。
     *
     * @param show true：显示；false：不显示，默认不显示。
     */
    public AliWebErrorView showDiagnosisEntrance(boolean show) {
        mShowDiagnosisEntry = show;
        // Before getView the button is null, so only the flag is stored, to be applied when the
        // layout is inflated.
        if (mDiagnosisEntryButton != null) {
            mDiagnosisEntryButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 更新主标题 UI。
     */
    private void updateTitleTextView(String text) {
        if (mTitleTextView == null || text == null) {
            return;
        }
        mTitleTextView.setText(text);
    }

    /**
     * 更新副标题 UI。
     */
    private void updateSubtitleTextView(String text) {
        if (mSubTitleTextView == null || text == null) {
            return;
        }
        mSubTitleTextView.setText(text);
    }

    /**
     * 防抖动点击事件监听器。
     */
    public static class DebounceClickListener implements View.OnClickListener {
        // 上一次点击时间
        private long lastClickTime;

        @Override
        public final void onClick(View v) {
            // 当前时间
            long curClickTime = System.currentTimeMillis();
            // 间隔 1s 以内不处理
            if ((curClickTime - lastClickTime) > 1000) {
                // The gap is measured from the last click that was handled: with a handled click
                // at 0 ms, a tap at 600 ms is dropped and one at 1200 ms passes. A tap exactly
                // 1000 ms later is also dropped. lastClickTime starts at 0, so the first click
                // always passes.
                performClick(v);
                // Updated only for clicks that are handled, so dropped taps do not extend the
                // one-second window.
                lastClickTime = curClickTime;
            }
        }

        /**
         * 执行点击事件。
         */
        public void performClick(View v) {
            // The base method only logs; the subclasses in this class override it with the real
            // action.
            Log.d(TAG, "DebounceClickListener.performClick");
        }
    }

    /**
     * 防抖动刷新事件监听器。
     */
    private final DebounceClickListener mOnRefreshDebounceListener = new DebounceClickListener() {
        @Override
        public void performClick(View v) {
            // With no refresh callback set, a click is neither passed on nor recorded.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onClick(v);
                DataTrack.getInstance().viewClick("AliUnifiedWebErrorView_refreshBtn_click");
            }
        }
    };

    /**
     * 防抖动关闭事件监听器。
     */
    private final DebounceClickListener mOnCloseDebounceListener = new DebounceClickListener() {
        @Override
        public void performClick(View v) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(v);
            } else {
                // When no close callback is set, the back button finishes the hosting Activity, if
                // the view's context is one.
                if (v.getContext() instanceof Activity) {
                    Activity a = (Activity) v.getContext();
                    a.finish();
                }
            }
            // Recorded for every click that passes the debounce, whether a callback ran, the
            // Activity finished or nothing happened.
            DataTrack.getInstance().viewClick("AliUnifiedWebErrorView_closeBtn_click");
        }
    };


}
