/*
 * Lottie view that keeps loading and drawing failures from crashing the app. Each constructor runs
 * init, which installs three handlers: a failure listener that only logs, an image delegate that
 * builds bitmaps from Base64 data URIs in the animation and resizes them to the asset's declared
 * size through resize, and a font delegate that loads typefaces from the app's assets. Exceptions
 * thrown while drawing are logged and swallowed.
 */
package com.alibaba.wireless.bottomsheet.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;

class SafeLottieAnimationView extends LottieAnimationView {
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
        //防闪退
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // Load failures end here and are only logged, so the view stays empty rather than
                // the error propagating.
                Log.e(SafeLottieAnimationView.class.getSimpleName(), result.getLocalizedMessage());
            }
        });

        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                // Only file names that start with data: and have the base64, marker after the
                // start are handled; every other image asset gets null, so no bitmap is supplied
                // for it.
                if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
                    // 如果`filename`看起来像一个base64图片
                    // 那么从base64加载图片.
                    byte[] data;
                    try {
                        // Everything after the first comma is decoded, e.g.
                        // data:image/png;base64,XXXX yields the bytes of XXXX; malformed Base64
                        // throws and the asset gets null.
                        data = Base64.decode(filename.substring(filename.indexOf(',') + 1), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        // 如果无法解码base64将不会加载.
                        return null;
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    // BitmapFactory returns null for bytes that are not a supported image, and the
                    // asset then gets no bitmap.
                    if (bitmap == null) {
                        return null;
                    }
                    bitmap = resize(bitmap, asset); // 如果需要 就进行一次缩放
                    return bitmap;
                }
                return null;
            }
        });

        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                Typeface tf;
                // A non-empty family name containing the marker selects the font file at the asset
                // root; every other family, including null or empty, falls back to the icon font
                // under fonts/.
                if (!TextUtils.isEmpty(fontFamily) && fontFamily.contains("PuHuiTi")) {
                    tf = Typeface.createFromAsset(AppUtil.getApplication().getAssets(), "ALIBABAFont-Regular.ttf");
                } else {
                    tf = Typeface.createFromAsset(AppUtil.getApplication().getAssets(), "fonts/iconfont.ttf");
                }
                return tf;
            }
        });
    }

    // 调用这个函数 把传入的图片调整到 匹配相关的asset.如果大小类似 就不会去调整
    public static Bitmap resize(Bitmap bitmap, LottieImageAsset asset) {
        // Assets without a positive declared width and height keep the decoded bitmap as it is.
        if (asset.getWidth() <= 0 || asset.getHeight() <= 0) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Scales only when both width and height differ from the asset; if either one matches, the
        // bitmap is returned unchanged.
        if (bitmapWidth != asset.getWidth() && bitmapHeight != asset.getHeight()) {
            Matrix matrix = new Matrix();
            float targetSize = asset.getWidth();
            // One factor taken from the width is applied to both axes, e.g. a 400x200 bitmap for a
            // 200x100 asset gives scale 0.5 and a 200x100 result.
            float scale = targetSize / bitmapWidth;
            matrix.setScale(scale, scale);
            Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            // The source is recycled once the scaled copy exists, so callers must use only the
            // returned bitmap.
            bitmap.recycle();
            return newbitmap;
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Any exception from drawing the composition is logged and that frame is skipped instead
        // of crashing the app.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            android.util.Log.e("SafeLottieAnimationView", "draw error:" + e.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            android.util.Log.e("SafeLottieAnimationView", "onDraw error:" + e.getMessage());
        }
    }

}
