/*
 * Loads a tag image from a URL and hands the caller a SpannableString whose placeholder text is
 * drawn as that image, scaled to a given pixel height. getTextTagString checks its arguments and
 * passes to getImageTagBean, which answers first from a weakly held cache, then downloads through
 * ImageService, caches the decoded bitmap and answers again. getSpannableString builds the span,
 * and TextImageSpan draws it centred on the text line. The cache map is static and shared by every
 * caller.
 */
package com.alibaba.wireless.detail.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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
     * Keyed by the decimal string of the URL's hashCode, so URLs with equal hash codes share one
     * entry. Values are weak, so an entry can be cleared once nothing else holds the bean, and a
     * cleared reference stays in the map and simply misses.
     */
    private static final Map<String, WeakReference<ImageTagBean>> mImageTags = new ConcurrentHashMap<>();
    
    /**
     * A null context or URL returns without calling back; otherwise the callback runs later,
     * possibly more than once.
     */
    public static void getTextTagString(final Context context, final String tagUrl, final float pxSize, final GetTagCallback callback){
        if (context == null || tagUrl == null) {
            return;
        }
        getImageTagBean(context, tagUrl, pxSize, callback);
    }
    
    private static void getImageTagBean(final Context context, final String tagUrl, final float pxSize, final GetTagCallback callback){
        // An empty URL skips the cache lookup but still falls through to the download below.
        if (!TextUtils.isEmpty(tagUrl)) {
            WeakReference<ImageTagBean> imageTagBeanWeakReference = mImageTags.get(String.valueOf(tagUrl.hashCode()));
            if (imageTagBeanWeakReference != null && imageTagBeanWeakReference.get() != null) {
                if (callback != null) {
                    ImageTagBean imageTagBean = imageTagBeanWeakReference.get();
                    callback.onGetTag(getSpannableString(imageTagBean, pxSize));
                }
            }
        }
        // The download runs even after a cache hit, so a hit can give the callback two results:
        // the cached one now and a fresh one when the bytes arrive.
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.asynDownloadImageData(tagUrl, new ImageDataListener() {
            @Override
            public void onResponse(byte[] bytes, boolean fromCache) {
                // Null bytes or undecodable data end here with no callback, so the caller hears
                // nothing on failure.
                if (bytes == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null && context.getResources() != null){
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    ImageTagBean imageTagBean = new ImageTagBean(bitmapDrawable, bitmap.getWidth(), bitmap.getHeight());

                    mImageTags.put(String.valueOf(tagUrl.hashCode()), new WeakReference<>(imageTagBean));
                    if (callback != null) {
                        callback.onGetTag(getSpannableString(imageTagBean, pxSize));
                    }
                }
            }
        });
    }
    
    private static SpannableString getSpannableString(ImageTagBean imageTagBean, float pxSize){
        SpannableString spannableString = null;
        if (imageTagBean != null) {
            spannableString = new SpannableString("[tag]");
            // Height is truncated from pxSize and width keeps the bitmap's aspect ratio: a 120x40
            // bitmap at pxSize 36.7 gives height 36 and width 36 × 3 = 108.
            int targetHeight = (int) pxSize;
            int targetWidth = (int) (targetHeight * (imageTagBean.width / imageTagBean.height));
            // A new drawable from the constant state lets each span carry its own bounds without
            // resizing the cached one; without a constant state the shared drawable is used and
            // its bounds are overwritten.
            Drawable.ConstantState state = imageTagBean.drawable.getConstantState();
            Drawable drawable = state != null ? state.newDrawable() : imageTagBean.drawable;
            drawable.setBounds(0, 0, targetWidth, targetHeight);
            ImageSpan span = new TextImageSpan(drawable);
            // The span covers all five placeholder characters, so the text shows only the image.
            spannableString.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    

    public static class TextImageSpan extends ImageSpan {
        public TextImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            canvas.save();
            // Centres the image on the text by taking the middle of ascent and descent around
            // baseline y, minus half the image height; with y 100, ascent -40, descent 10 and
            // bottom 36, (200 - 30) / 2 - 18 = 67, so the image spans 67 to 103 around 85.
            int transY = (y + y + fm.descent + fm.ascent)/2 - b.getBounds().bottom/ 2;//计算y方向的位移
            canvas.translate(x, transY);//绘制图片位移一段距离
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Holds the decoded drawable with the bitmap's pixel size as floats, so the width/height ratio
     * in getSpannableString divides without integer truncation.
     */
    static class ImageTagBean{
        public Drawable drawable;
        public float width;
        public float height;

        public ImageTagBean(Drawable drawable, float width, float height){
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }
    }

    public interface GetTagCallback{
        void onGetTag(SpannableString tag);
    }

}
