/*
 * Lottie animation view that logs load failures under its class tag, swallows exceptions thrown
 * while drawing, and resolves every font through one bundled asset. Each constructor runs init, so
 * the failure listener and font delegate are set however the view is created.
 */
package com.alibaba.wireless.yuanbao.view.lottie;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;

public class SafeLottieAnimationView extends LottieAnimationView {

    public SafeLottieAnimationView(Context context) {
        super(context);
        init();
    }

    public SafeLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SafeLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Load failures reach this listener, which only logs the message.
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Log.e("SafeLottieAnimationView", result.getLocalizedMessage());
            }
        });
        setFontAssetDelegate(new CustomFontAssetDelegate());
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions from drawing are printed and dropped, so a failure in one frame does not
        // propagate out of the draw pass.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class CustomFontAssetDelegate extends FontAssetDelegate {
        @Override
        public Typeface fetchFont(String fontFamily) {
            AssetManager assetManager = AppUtil.getApplication().getAssets();
            return Typeface.createFromAsset(assetManager, "fonts/iconfont.ttf");
        }
    }
}
