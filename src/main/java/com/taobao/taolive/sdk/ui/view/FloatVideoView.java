/*
 * A draggable floating video window that inflates a layout (float_video_view by default) into
 * itself during construction and looks up its title, close button, video container and loading
 * mask by id. Callers embed a player view with setVideoView, which swaps out any earlier one, and
 * set the title and close listener separately. getParams pushes the window below the status bar.
 */
package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.DensityUtil;

public class FloatVideoView extends FloatDragView {

    protected TextView mTitleText;
    protected View mCloseButtonView;
    protected ImageView mCloseButtonIconImage;
    protected FrameLayout mLoadingMask;


    public FloatVideoView(Context context) {
        super(context);
        initView();
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected ViewGroup mVideoViewContainer;

    protected int layoutResId = 0;

    protected void initView() {
        // Runs from the constructor, before the view has a parent, so getRootView() returns this
        // view and the layout's children are added to it. Calling setLayoutResId after
        // construction does not change the layout already inflated.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), (ViewGroup) getRootView());

        mTitleText = findViewById(R.id.float_video_view_title);
        mTitleText.getPaint().setFakeBoldText(true);
        mCloseButtonView = findViewById(R.id.float_video_view_close);
        mCloseButtonIconImage = findViewById(R.id.float_video_view_close_icon);
        mVideoViewContainer = findViewById(R.id.float_video_view_container);
        mLoadingMask = findViewById(R.id.loading_state_mask);
        // drag enabled
        setDragEnabled(true);
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        // Zero means unset: the default layout is chosen and stored, so later calls return the
        // same id.
        if (this.layoutResId == 0) {
            this.layoutResId = R.layout.float_video_view;
        }
        return this.layoutResId;
    }

    public void setVideoCoverImage(String url) {
        //可供子view重写
    }

    public void setVideoView(View view) {
        //可供子view重写
        if (mVideoViewContainer != null && view != null) {
            // The "EmbedVideoView" tag marks the embedded player, so repeated calls replace the
            // old view instead of stacking new ones.
            View oriView = mVideoViewContainer.findViewWithTag("EmbedVideoView");
            if (oriView != null) {
                mVideoViewContainer.removeView(oriView);
            }
            view.setTag("EmbedVideoView");
            mVideoViewContainer.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

            // The title is made visible only once a video view has been embedded.
            if (mTitleText != null) {
                // show title.
                mTitleText.setVisibility(VISIBLE);
            }
        }
    }

    //设置主标题
    public void setTitleText(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }


    public void setOnCloseListener(OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear a close listener that was set
        // earlier.
        if (mCloseButtonView != null && listener != null) {
            mCloseButtonView.setOnClickListener(listener);
        }
    }

    @Override
    public LayoutParams getParams() {
        LayoutParams params = super.getParams();
        // This replaces the top margin from XML with 120 dip plus the status bar height.
        params.topMargin = DensityUtil.dip2px(getContext(), 120) + AndroidUtils.getStatusBarHeight(getContext());
        return params;
    }

    public void hideLoadingState() {
        // INVISIBLE hides the mask but keeps its layout space; there is no null check, so the
        // layout must contain loading_state_mask.
        mLoadingMask.setVisibility(INVISIBLE);
    }
}
