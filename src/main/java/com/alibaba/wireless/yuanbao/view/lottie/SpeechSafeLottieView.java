/*
 * Lottie animation view that ignores null or empty animation URLs and catches exceptions thrown in
 * onDraw. Unlike SafeLottieAnimationView, it sets no failure listener or font delegate.
 */
package com.alibaba.wireless.yuanbao.view.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class SpeechSafeLottieView extends LottieAnimationView {

    public SpeechSafeLottieView(Context context) {
        super(context);
    }

    public SpeechSafeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechSafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAnimationFromUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the animation
        // already loaded instead of passing the URL on.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.setAnimationFromUrl(url);
    }

    @Override
    public void setAnimationFromUrl(String url, String cacheKey) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.setAnimationFromUrl(url, cacheKey);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from onDraw are printed and dropped.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
