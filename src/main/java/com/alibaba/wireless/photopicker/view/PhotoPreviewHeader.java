/*
 * Two-tab header for switching a preview between video and image, where each tab is a text view
 * with an underline. Tapping a tab first restyles both tabs through setSelect and then reports the
 * tab's Tag value to the registered listener, if there is one. Calling setSelect directly only
 * restyles the tabs and does not notify the listener.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhotoPreviewHeader extends AlibabaInflateView {
    private TextView tvVideo, tvImage;
    private View lineVideo, lineImage;
    /**
     * Stays null until setOnClickHeaderListener is called; taps still restyle the tabs without it.
     */
    private OnClickHeaderListener listener;
    // 预览header的视频和图片切换
    public interface Tag {
        /**
         * Tab values used by setSelect and OnClickHeaderListener. The IntDef lets lint check
         * arguments, and SOURCE retention keeps the annotation out of compiled classes.
         */
        int VIDEO = 0;
        int IMAGE = 1;
        @IntDef({VIDEO, IMAGE})
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {}
    }

    public PhotoPreviewHeader(Context context) {
        super(context);
    }

    public PhotoPreviewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPreviewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateView() {
        return R.layout.ali_photo_preview_header;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        tvVideo = findViewById(R.id.tv_video_index);
        lineVideo = findViewById(R.id.line_video_index);
        tvImage = findViewById(R.id.tv_image_index);
        lineImage = findViewById(R.id.line_image_index);
        tvVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(Tag.VIDEO);
                if (listener != null) {
                    listener.onClickHeader(Tag.VIDEO);
                }
            }
        });
        tvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(Tag.IMAGE);
                if (listener != null) {
                    listener.onClickHeader(Tag.IMAGE);
                }
            }
        });
    }

    /**
     * 设置选中图片或视频
     */
    public void setSelect(@Tag.Type int type) {
        // Any value other than VIDEO is treated as IMAGE. The chosen tab gets white text and a
        // visible underline, and the other tab gets grey text and no underline.
        if (type == Tag.VIDEO) {
            tvVideo.setTextColor(Color.parseColor("#FFFFFF"));
            lineVideo.setVisibility(VISIBLE);
            tvImage.setTextColor(Color.parseColor("#8F8F8F"));
            lineImage.setVisibility(GONE);
        } else {
            tvVideo.setTextColor(Color.parseColor("#8F8F8F"));
            lineVideo.setVisibility(GONE);
            tvImage.setTextColor(Color.parseColor("#FFFFFF"));
            lineImage.setVisibility(VISIBLE);
        }
    }

    public void setOnClickHeaderListener(OnClickHeaderListener listener) {
        this.listener = listener;
    }

    public interface OnClickHeaderListener {
        /**
         * index is Tag.VIDEO (0) or Tag.IMAGE (1), matching the tab that was tapped.
         */
        void onClickHeader(int index);
    }
}
