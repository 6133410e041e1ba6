/*
 * Full-screen loading overlay made of a centred animated logo and a close icon that finishes the
 * hosting activity. The logo animation runs only while the view is attached to a window: it starts
 * on attach and resets on detach.
 */
package com.alibaba.wireless.detail.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail.view.LogoAnimView;
import com.alibaba.wireless.util.DisplayUtil;

public class FloatLoadingView extends FrameLayout implements View.OnClickListener {
    private final LogoAnimView vLogo;
    private final ImageView ivClose;

    public FloatLoadingView(Context context) {
        this(context, null);
    }

    public FloatLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vLogo = new LogoAnimView(context);
        // The logo box is 500 by 250 dp, converted to pixels.
        LayoutParams lp = new LayoutParams(DisplayUtil.dipToPixel(500), DisplayUtil.dipToPixel(250));
        lp.gravity = Gravity.CENTER;
        vLogo.setLayoutParams(lp);
        addView(vLogo);
        
        ivClose = new ImageView(context);
        ivClose.setImageResource(R.drawable.v5_icon_popup_close);
        lp = new LayoutParams(DisplayUtil.dipToPixel(30), DisplayUtil.dipToPixel(30));
        // A right-aligned 30 dp icon placed 50 dp in from the right edge and 150 dp down from the
        // top.
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = DisplayUtil.dipToPixel(50);
        lp.topMargin = DisplayUtil.dipToPixel(150);
        ivClose.setLayoutParams(lp);
        ivClose.setOnClickListener(this);
        addView(ivClose);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        vLogo.refreshing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vLogo.reset();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Only an Activity context is finished; with any other context the click does nothing.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
