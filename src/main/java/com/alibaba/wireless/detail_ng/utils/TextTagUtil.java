/*
 * Turns an image downloaded from a tag URL into a one-span SpannableString for insertion into
 * text, scaled to a given pixel height and centred on the text line. getTextTagString drops a null
 * context or URL. getImageTagBean then hands a still-reachable cached image to GetTagCallback and
 * also starts an asynchronous download through ImageService, whose result replaces the cache entry
 * and is delivered as well. The static map is shared by all callers and holds weak references, so
 * cached images last only while something else keeps them alive.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextTagUtil {
    /**
     * Keyed by the URL's hash code as a string; values can be cleared by garbage collection at any
     * time.
     */
    private static final Map<String, WeakReference<ImageTagBean>> mImageTags = new ConcurrentHashMap<>();

    public static void getTextTagString(final Context context, final String tagUrl, final float pxSize, final GetTagCallback callback) {
        if (context == null || tagUrl == null) {
            return;
        }
        getImageTagBean(context, tagUrl, pxSize, callback);
    }

    private static void getImageTagBean(final Context context, final String tagUrl, final float pxSize, final GetTagCallback callback) {
        if (!TextUtils.isEmpty(tagUrl)) {
            // An empty URL skips this lookup but still goes on to the download below.
            WeakReference<ImageTagBean> imageTagBeanWeakReference = mImageTags.get(String.valueOf(tagUrl.hashCode()));
            if (imageTagBeanWeakReference != null) {
                if (imageTagBeanWeakReference.get() != null) {
                    if (callback != null) {
                        callback.onGetTag(getSpannableString(imageTagBeanWeakReference.get(), pxSize));
                    }
                }
            }
        }
        // The download runs even after a cache hit, so the callback can be called once from the
        // cache and again with the fresh image.
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.asynDownloadImageData(tagUrl, new ImageDataListener() {
            @Override
            public void onResponse(byte[] bytes, boolean fromCache) {
                // No bytes or an undecodable image ends without calling the callback.
                if (bytes == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null && context.getResources() != null) {
                    BitmapDrawable tagDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    ImageTagBean bean = new ImageTagBean(tagDrawable, bitmap.getWidth(), bitmap.getHeight());
                    // Replaces any earlier entry under the same key.
                    mImageTags.put(String.valueOf(tagUrl.hashCode()), new WeakReference<ImageTagBean>(bean));
                    if (callback != null) {
                        callback.onGetTag(getSpannableString(bean, pxSize));
                    }
                }
            }
        });
    }

    /**
     * Returns null only for a null bean.
     */
    private static SpannableString getSpannableString(ImageTagBean bean, float pxSize) {
        SpannableString spannableString = null;
        if (bean != null) {
            spannableString = new SpannableString("[tag]");
            // pxSize is truncated before scaling while the ratio stays a float: pxSize 36.7 and a
            // 120x40 image give height 36 and width 36 * 3.0 = 108.
            int width = (int) ((int) pxSize * (bean.width / bean.height));
            int height = (int) pxSize;
            Drawable.ConstantState state = bean.drawable.getConstantState();
            // A fresh drawable from the constant state keeps the bounds set here off the cached
            // drawable; without a constant state the shared drawable is resized.
            Drawable drawable = state != null ? state.newDrawable() : bean.drawable;
            drawable.setBounds(0, 0, width, height);
            TextImageSpan imageSpan = new TextImageSpan(drawable);
            // Covers all five placeholder characters, so the whole placeholder is drawn as the
            // image.
            spannableString.setSpan(imageSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    static class ImageTagBean {
        public Drawable drawable;
        public float width;
        public float height;

        public ImageTagBean(Drawable drawable, float width, float height) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }
    }

    public interface GetTagCallback {
        void onGetTag(SpannableString tagString);
    }

    public static class TextImageSpan extends ImageSpan {
        public TextImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Centres the image on the midpoint between the text's ascent and descent around
            // baseline y rather than resting it on the baseline.
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            // Example: y 100, ascent -40 and descent 10 give a midpoint of (110 + 60) / 2 = 85; a
            // drawable 36 high moves to 85 - 18 = 67, so it spans 67 to 103.
            int translateY = (y + metricsInt.descent + y + metricsInt.ascent) / 2 - rect.bottom / 2;
            // Saving and restoring keeps this translation from shifting later drawing on the
            // canvas.
            canvas.save();
            canvas.translate(x, translateY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
