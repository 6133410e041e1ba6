/*
 * Inline image span that starts with a placeholder drawable and swaps in a bitmap fetched by URL
 * and scaled to a fixed height. getDrawable checks the shared bitmap memory cache first and
 * otherwise starts an async download. Either path puts the new drawable into ImageSpan's field by
 * reflection and clears the superclass cache, so super.getDrawable returns it. After a download, a
 * post through Handler_ re-sets the owning TextView's text or notifies the listener. getSize and
 * draw size the line around the drawable and centre it vertically.
 */
package com.alibaba.wireless.detail_ng.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.utils.BitmapLruCacheUtils;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;

import java.lang.reflect.Field;

public class UrlImageSpan extends ImageSpan {
    private Context context;
    private String url;
    private int mHeight;
    private ImageService mImageService;
    private ImageListener mListener;
    /**
     * Stays false after a download whose bytes do not decode, so the next getDrawable call starts
     * another download.
     */
    private boolean hasImageDisplayed;
    /**
     * Each of parentTv and mListener is set by only one constructor, so at most one is non-null;
     * the post-load callback checks both.
     */
    private TextView parentTv;

    public interface ImageListener{
        void onImageLoaded();
    }

    public UrlImageSpan(Context context, String url, int height, ImageListener listener) {
        // The placeholder resource gives the span a drawable and a size until the real image
        // arrives.
        super(context, R.drawable.qx_img_banner_text_bg);
        this.context = context;
        this.url = url;
        mHeight = height;
        mListener = listener;
        mImageService = ServiceManager.get(ImageService.class);
    }

    public UrlImageSpan(Context context, String url, int height, TextView textView) {
        super(context, R.drawable.qx_img_banner_text_bg);
        this.context = context;
        this.url = url;
        mHeight = height;
        this.parentTv = textView;
        mImageService = ServiceManager.get(ImageService.class);
    }

    @Override
    public Drawable getDrawable() {
        // Until a swap from the memory cache is attempted, every call tries the memory cache or
        // starts a download. getSize and draw both call this method. Once hasImageDisplayed is
        // true, the current drawable is returned with no further work.
        if(!hasImageDisplayed){
            Bitmap bitmap = BitmapLruCacheUtils.getInstance().getBitmapFromMemoryCache(url);
            if(bitmap != null){
                final Resources resources = context.getResources();
                // The bounds come from the scaled drawable's intrinsic size, and getSize reports
                // their right edge as the span width.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, zoom(bitmap, mHeight));
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                try {
                    //反射设置Drawable
                    Field mDrawable = ImageSpan.class.getDeclaredField("mDrawable");
                    mDrawable.setAccessible(true);
                    mDrawable.set(this, bitmapDrawable);
                    // Clearing DynamicDrawableSpan's cached reference keeps it from handing back
                    // the placeholder.
                    Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                    mDrawableRef.setAccessible(true);
                    mDrawableRef.set(this, null);
                    hasImageDisplayed = true;
                }catch(Exception e){
                    e.printStackTrace();
                    // The swap cannot succeed on a later call either; keep the placeholder.
                    hasImageDisplayed = true;
                }
            }else{
                mImageService.asynDownloadImageData(url, new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] imageData, boolean isSessionResponse) {
                        final Resources resources = context.getResources();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData , 0 , imageData.length);
                        if (bitmap == null) return;
                        // Caching the decoded bitmap lets later getDrawable calls, on this or
                        // another span for the same url, take the cache branch.
                        BitmapLruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, zoom(bitmap, mHeight));
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                        try {
                            //反射设置Drawable
                            Field mDrawable = ImageSpan.class.getDeclaredField("mDrawable");
                            mDrawable.setAccessible(true);
                            mDrawable.set(UrlImageSpan.this, bitmapDrawable);

                            Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                            mDrawableRef.setAccessible(true);
                            mDrawableRef.set(UrlImageSpan.this, null);
                            hasImageDisplayed = true;
                            // View work is posted through Handler_ rather than done in the
                            // download callback. Setting the TextView's own text again makes it
                            // re-measure its spans and pick up the new width.
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(parentTv != null){
                                        parentTv.setText(parentTv.getText());
                                        parentTv.invalidate();
                                    }
                                    if(mListener != null){
                                        mListener.onImageLoaded();
                                    }
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Returns the swapped bitmap drawable if there is one; otherwise ImageSpan loads the
        // placeholder resource.
        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if(fontMetricsInt != null){
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top =  -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // 垂直居中于行内
        int transY = (bottom-top-drawable.getBounds().bottom)/2+top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Both axes use height/h, so the aspect ratio is kept. Example: a 200x100 bitmap with height
     * 50 gives scale 0.5 and a 100x50 result.
     */
    public static Bitmap zoom(Bitmap source, int height) {
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = height / (float) h;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        return resizeBmp;
    }
}
