package com.alibaba.lite.dialog.lightoff.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.lite.dialog.lightoff.interfaces.IPhotoStateListener;
import com.alibaba.lite.dialog.lightoff.widget.photo.ODPhotoView;

/**
 * ODPhotoView subclass that keeps a failing super.onDraw from throwing out of onDraw. It also
 * records, while needReport is true, that a drawable has been drawn.
 */
public class ReuseImageView extends ODPhotoView implements IPhotoStateListener {

    /**
     * Public switch read on every draw; while it is false, onDraw skips the drawable check.
     */
    public boolean needReport = false;
    private boolean hasDrawableDrew = false;

    public ReuseImageView(Context context) {
        this(context, null);
    }

    public ReuseImageView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor.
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
        // Exceptions from the parent's drawing are caught and printed so that one failed frame
        // does not propagate out of onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = getDrawable();
        if (!needReport) {
            return;
        }
        if (drawable != null) {
            // Set on the first draw that has both needReport and a drawable; nothing in this class
            // resets it.
            if (!hasDrawableDrew) {
                hasDrawableDrew = true;
            }
        }
    }

    private void init(final Context context) {

    }
}
