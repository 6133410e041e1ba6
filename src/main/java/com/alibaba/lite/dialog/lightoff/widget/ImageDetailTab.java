/*
 * Shows an image index label inside a container whose minimum width is set once from sample text.
 * rendImageText posts the new text through Handler_ and then calls refreshImageBackGround. On the
 * first call, refreshImageBackGround sizes the container with getMinWidth and turns the label text
 * white.
 */
package com.alibaba.lite.dialog.lightoff.widget;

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
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

public class ImageDetailTab extends FrameLayout {

    private LinearLayout llImageContainer;
    private TextView tvImage;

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

    private void init() {
        inflate(getContext(), R.layout.next_dialog_light_off_tab_image_detail, this);
        llImageContainer = (LinearLayout) findViewById(R.id.line_image_container);
        tvImage = (TextView) findViewById(R.id.tv_image_index);
        tvImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    private void refreshImageBackGround() {
        // A minimum width of 0 marks the container as not yet sized, so only the first text sets
        // the width and the white colour, and later texts keep that width.
        if (llImageContainer.getMinimumWidth() == 0) {
            float width = getMinWidth(tvImage.getText().toString(), tvImage, llImageContainer);
            llImageContainer.setMinimumWidth((int) width);
            tvImage.setTextColor(Color.parseColor("#ffFFFFFF"));
        }
    }

    /**
     * Measures a fixed sample by text length rather than the text itself, so the width stays
     * steady as digits change. For example, "3/12" has length 4 and measures "99/99", while
     * anything over 7 characters uses a fixed 70 dp. The container's left and right padding are
     * added, and it returns 0 for empty text or a null view.
     */
    public float getMinWidth(String text, TextView tv, ViewGroup vg) {
        if (!TextUtils.isEmpty(text) && tv != null && vg != null) {
            // The paint copies size, colour, letter spacing, fake bold and typeface from the label
            // so the measured width matches how it is drawn.
            TextPaint paint = new TextPaint();
            paint.setTextSize(tv.getTextSize());
            paint.setColor(tv.getCurrentTextColor());
            paint.setLetterSpacing(tv.getLetterSpacing());

            paint.setFakeBoldText(tv.getPaint().isFakeBoldText());
            paint.setTypeface(tv.getTypeface());
            float textWidth = 0;
            if (text.length() <= 3) {
                textWidth = paint.measureText("9/9");
            } else if (text.length() <= 5) {
                textWidth = paint.measureText("99/99");
            } else if (text.length() <= 7) {
                textWidth = paint.measureText("999/999");
            } else {
                textWidth = DisplayUtil.dipToPixel(70.0F);
            }
            return textWidth + vg.getPaddingLeft() + vg.getPaddingRight();
        }
        return 0;
    }

    public void rendImageText(final String text) {
        // Applied in a Runnable posted through Handler_ rather than at once; null text is shown as
        // an empty string.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                tvImage.setText(text == null ? "" : text);
                refreshImageBackGround();
            }
        });
    }

}
