/*
 * Extends the Lottie animation view so that load failures are logged, embedded base64 data-URI
 * images are decoded and fitted to their declared asset size, text layers get fonts from
 * application assets, and exceptions thrown while drawing are printed and swallowed. Every
 * constructor calls init to install these handlers.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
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

        // Load errors go only to the log through this listener.
        setFailureListener(throwable -> Log.e("SafeLottieAnimationView", throwable.getLocalizedMessage()));

        setImageAssetDelegate(asset -> {
            String url = asset.getFileName();
            Bitmap bitmap = null;
            // Only names that start with data: and contain base64, after the first character are
            // decoded; any other file name yields a null bitmap.
            if (url.startsWith("data:") && url.indexOf("base64,") > 0) {
                byte[] bytes;
                try {
                    // The payload is everything after the first comma; malformed base64 makes
                    // decode throw, and the image is then skipped by returning null.
                    bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                options.inDensity = 160;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (bitmap != null) {
                    bitmap = resize(bitmap, asset);
                }
            }
            return bitmap;
        });

        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String family) {
                AssetManager assetManager = null;
                String fontPath = null;
                // A family containing PuHuiTi maps to a font at the asset root; any other family,
                // including an empty or null one, gets the icon font.
                if (!TextUtils.isEmpty(family) && family.contains("PuHuiTi")) {
                    assetManager = AppUtil.getApplication().getAssets();
                    fontPath = "ALIBABAFont-Regular.ttf";
                } else {
                    assetManager = AppUtil.getApplication().getAssets();
                    fontPath = "fonts/iconfont.ttf";
                }
                return Typeface.createFromAsset(assetManager, fontPath);
            }
        });

    }

    /**
     * Scales only when the asset has a positive size and both width and height differ; the factor
     * comes from width alone, keeping the aspect ratio, so a 200x100 bitmap with a 100x60 asset
     * becomes 100x50. The input is recycled whenever a new bitmap is returned, so callers must use
     * only the result.
     */
    public static Bitmap resize(Bitmap bitmap, LottieImageAsset asset) {
        if (asset.getWidth() > 0 && asset.getHeight() > 0
                && (bitmap.getWidth() != asset.getWidth() && bitmap.getHeight() != asset.getHeight())) {
            Matrix matrix = new Matrix();
            float scale = asset.getWidth() / (float) bitmap.getWidth();
            matrix.setScale(scale, scale);
            Bitmap bitmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bitmp;
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Any exception from drawing is printed and swallowed, so that frame is skipped instead of
        // crashing the app.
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
}
