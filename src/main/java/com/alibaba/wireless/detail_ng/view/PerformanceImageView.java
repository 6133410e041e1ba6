/*
 * Image view that, once needReport is set, records the time of its first draw with a non-null
 * drawable as the renderHeaderEnd performance stage. As a photo-state listener, it also fades and
 * slides itself back into view when viewDismiss is called.
 */
package com.alibaba.wireless.detail_ng.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.lite.dialog.lightoff.interfaces.IPhotoStateListener;
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil;
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils;

public class PerformanceImageView extends AppCompatImageView implements IPhotoStateListener {

    public PerformanceImageView(Context context) {
        super(context);
    }

    public PerformanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Off by default, so draws record nothing until this is set to true.
     */
    public boolean needReport = false;


    /**
     * Latches after the first report, so later redraws, including ones with a new drawable, do not
     * overwrite the stage value.
     */
    private boolean hasDrawableDrew = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();

        if(!needReport){
            return;
        }

        // Draws before an image is assigned have a null drawable and are skipped. The time is
        // taken after super.onDraw, so the image has already been drawn to the canvas.
        if(drawable != null && !hasDrawableDrew){
            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "renderHeaderEnd", System.currentTimeMillis());
            hasDrawableDrew = true;
        }
    }

    @Override
    public void viewDismiss() {
        // Made visible first, because the animation alone would not show a hidden view.
        setVisibility(VISIBLE);

        // The view starts transparent and 600 px below its resting place. Both animators then run
        // together for 300 ms, ending at alpha 1 and translationY 0.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", 600,0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);

            }
        });
        animatorSet.setDuration(300L);
        animatorSet.playTogether(translationYAnimator, alphaAnimator);
        animatorSet.start();
    }
}
