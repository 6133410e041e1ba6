/*
 * Shows a two-part header with a video label and an image label, each in its own container, and
 * sends exposure and click events for them through DetailUTHelper. The constructors run init,
 * which inflates the layout and wires the click handlers. A tap on the tab that is not current
 * updates tabType through setSelect, sends a click event and passes the chosen Type to the
 * OnClickHeaderListener. rendImageText and rendVideoText post label updates to Handler_. Each
 * posted task restyles the matching container (background, text colours, minimum width) only while
 * tabType names that tab and the container's minimum width is still zero.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageDetailTab extends FrameLayout {
    private TextView tvImage;
    private TextView tvVideo;
    private LinearLayout llVideoContainer;
    private LinearLayout llImageContainer;
    /**
     * Field initializers run before the constructor body, so this still holds true when init
     * checks it from the constructor.
     */
    private boolean isVideoTabShow = true;
    private OnClickHeaderListener listener;
    /**
     * Starting as VIDEO means a first tap on the video label returns early; only the image label
     * reacts until the selection changes.
     */
    private int tabType = Type.VIDEO;

    public ImageDetailTab(Context context) {
        super(context);
        init();
    }

    public ImageDetailTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageDetailTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each call with true sends another exposure event, so repeated calls report repeatedly.
     */
    public void setVideoTabShow(boolean videoTabShow) {
        isVideoTabShow = videoTabShow;
        if (!isVideoTabShow) {
            llVideoContainer.setVisibility(GONE);
        } else {
            llVideoContainer.setVisibility(VISIBLE);
            DetailUTHelper.commitExposureEvent(getContext(), "/1688.od_offerdetail.blackpic.navbar_video");
        }
    }

    private void init() {
        // Inflating into this attaches the layout's views as children, which has to happen before
        // the findViewById lookups below can find them.
        inflate(getContext(), R.layout.od_ng_tab_image_detail, this);
        llVideoContainer = findViewById(R.id.line_video_container);
        llImageContainer = findViewById(R.id.line_image_container);
        tvVideo = findViewById(R.id.tv_video_index);
        tvImage = findViewById(R.id.tv_image_index);
        DetailUTHelper.commitExposureEvent(getContext(), "/1688.od_offerdetail.blackpic.navbar_pic");
        if (!isVideoTabShow) {
            DetailUTHelper.commitExposureEvent(getContext(), "/1688.od_offerdetail.blackpic.navbar_video");
            llVideoContainer.setVisibility(View.GONE);
        }
        tvVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected is ignored: no click event and no
                // listener call.
                if (tabType == Type.VIDEO) {
                    return;
                }
                setSelect(Type.VIDEO);
                DetailUTHelper.commitClickEvent(v.getContext(), "/1688.od_offerdetail.blackpic.navbar_video");
                if (listener != null) {
                    listener.onClickHeader(Type.VIDEO);
                }
            }
        });
        tvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabType == Type.IMAGE) {
                    return;
                }
                DetailUTHelper.commitClickEvent(v.getContext(), "/1688.od_offerdetail.blackpic.navbar_pic");
                setSelect(Type.IMAGE);
                if (listener != null) {
                    listener.onClickHeader(Type.IMAGE);
                }
            }
        });
    }


    /**
     * SOURCE retention keeps the annotation out of class files; its two constants are the tab ids
     * passed around as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int VIDEO = 0;
        int IMAGE = 1;
    }

    /**
     * Only records the current tab; the restyling happens later, when the rend*Text task for that
     * tab runs and checks tabType.
     */
    public void setSelect(@Type int type) {
        tabType = type;
    }

    /**
     * The zero-minimum-width check makes the styling run once: after the first run sets a nonzero
     * width, later text updates leave the container alone, unless getMinWidth returned 0 for empty
     * text.
     */
    private void refreshVideoBackGround() {
        if (tabType == Type.VIDEO) {
            if (llVideoContainer.getMinimumWidth() == 0) {
                float textWidth = getMinWidth(tvVideo.getText().toString(), tvVideo, llVideoContainer);
                llVideoContainer.setMinimumWidth((int) textWidth);
                // Resetting the other container's width to zero lets refreshImageBackGround apply
                // its own styling if the image tab later becomes current.
                llImageContainer.setMinimumWidth(DisplayUtil.dipToPixel(0));
                llVideoContainer.setBackgroundResource(R.drawable.bg_video_image_select);
                llImageContainer.setBackgroundResource(R.drawable.bg_video_image_unselect);
                tvVideo.setTextColor(Color.parseColor("#de000000"));
                tvImage.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    private void refreshImageBackGround() {
        if (tabType == Type.IMAGE) {
            if (llImageContainer.getMinimumWidth() == 0) {
                float textWidth = getMinWidth(tvImage.getText().toString(), tvImage, llImageContainer);
                llVideoContainer.setMinimumWidth(DisplayUtil.dipToPixel(0));
                llImageContainer.setMinimumWidth((int) textWidth);
                llVideoContainer.setBackgroundResource(R.drawable.bg_video_image_unselect);
                llImageContainer.setBackgroundResource(R.drawable.bg_video_image_select);
                tvVideo.setTextColor(Color.parseColor("#FFFFFF"));
                tvImage.setTextColor(Color.parseColor("#de000000"));
            }
        }
    }

    /**
     * Measures a fixed sample string chosen by the length of s, not s itself, so the width holds
     * steady while the counter changes within a digit count. For example, a label of up to five
     * characters measures the one-digit sample and one of six or seven the two-digit sample.
     * Anything over nine characters falls back to 70 dp. The container's left and right padding is
     * added to the result.
     */
    public float getMinWidth(String s, TextView template, ViewGroup containerView) {
        if (TextUtils.isEmpty(s) || template == null || containerView == null) {
            return 0;
        }

        // The paint copies size, colour, letter spacing, fake bold and typeface from the template,
        // so the measured width matches how that TextView renders text.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(template.getTextSize());
        textPaint.setColor(template.getCurrentTextColor());
        textPaint.setLetterSpacing(template.getLetterSpacing());
        textPaint.setFakeBoldText(template.getPaint().isFakeBoldText());
        textPaint.setTypeface(template.getTypeface());

        float textWidth;
        if (s.length() <= 5) {
            textWidth = textPaint.measureText("图片9/9");
        } else if (s.length() <= 7) {
            textWidth = textPaint.measureText("图片99/99");
        } else if (s.length() <= 9) {
            textWidth = textPaint.measureText("图片999/999");
        } else {
            textWidth = DisplayUtil.dipToPixel(70);
        }

        float aimWidth = textWidth + containerView.getPaddingLeft() + containerView.getPaddingRight();
        return aimWidth;
    }


    public interface OnClickHeaderListener {
        void onClickHeader(@Type int type);
    }

    public void setOnClickHeaderListener(OnClickHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Defers the update by posting it to Handler_, so the text and styling apply when that handler
     * runs the task, not during this call; null becomes empty text.
     */
    public void rendImageText(final String text) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                tvImage.setText(text == null ? "" : text);
                refreshImageBackGround();
            }
        });
    }

    /**
     * Same deferred flow as rendImageText, for the video label and container.
     */
    public void rendVideoText(final String text) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                tvVideo.setText(text == null ? "" : text);
                refreshVideoBackGround();
            }
        });
    }
}
