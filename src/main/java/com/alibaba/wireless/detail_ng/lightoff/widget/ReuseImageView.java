/*
 * An ODPhotoView that, when needReport is set, records a renderHeaderEnd timestamp through
 * PerformanceUtils the first time it draws while a drawable is present. Exceptions from the
 * superclass draw are caught and printed, so the report check still runs after a failing draw.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.lite.dialog.lightoff.interfaces.IPhotoStateListener;
import com.alibaba.wireless.detail_ng.lightoff.widget.photo.ODPhotoView;
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil;
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils;

public class ReuseImageView extends ODPhotoView implements IPhotoStateListener {
    /**
     * Public flag the caller sets; while false, onDraw sends no report and the latch below stays
     * unset.
     */
    public boolean needReport = false;
    private boolean hasDrawableDrew = false;

    private void init(Context context) {
    }

    public ReuseImageView(Context context) {
        this(context, null);
    }

    public ReuseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReuseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void viewDismiss() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable drawable = getDrawable();
        if (!needReport) {
            return;
        }
        // hasDrawableDrew latches after the first report, so later draws of this instance, even
        // with a new drawable, never send the timestamp again.
        if (drawable != null && !hasDrawableDrew) {
            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "renderHeaderEnd", System.currentTimeMillis());
            hasDrawableDrew = true;
        }
    }
}
