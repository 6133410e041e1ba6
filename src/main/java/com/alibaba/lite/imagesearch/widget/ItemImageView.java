/*
 * An image view that clips its content to a rounded rectangle and measures itself as a square. The
 * corner radius comes from the radius XML attribute and falls back to a shared dimension. The
 * outline provider reads the view's current size, so onLayout re-invalidates the outline after
 * every layout pass.
 */
package com.alibaba.lite.imagesearch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ItemImageView extends TUrlImageView {

    /**
     * Read once at class load through the application context, so it fixes the default radius for
     * every instance.
     */
    private static final int PIC_RADIUS = AppUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.srp_item_pic_radius);

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where no outline clipping is installed.
        if (!isInEditMode()){
            TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.ItemImageView);
            float radius = mArray.getDimension(R.styleable.ItemImageView_radius, PIC_RADIUS);
            mArray.recycle();
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setEmpty();
                    outline.setRoundRect(0, 0, view.getWidth(),view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        invalidateOutline();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square: height follows the width spec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
