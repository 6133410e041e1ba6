/*
 * Shows a remote image inline in text, scaled to a given height. Until the image is available, the
 * span shows the title_tag_bg drawable passed to the superclass. getDrawable first checks the
 * shared bitmap cache. On a miss it downloads the bytes through ImageService, caches the decoded
 * bitmap, and swaps a scaled copy into ImageSpan's private drawable fields by reflection. After an
 * asynchronous load it re-sets the parent TextView's text and notifies the listener, so the span
 * is measured and drawn again. getSize and draw both go through getDrawable.
 */
package com.alibaba.lite.search.dx.uikit;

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
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;

import java.lang.reflect.Field;

public class UrlImageSpan extends ImageSpan {

    private Context context;
    private String url;
    private int mHeight;
    /**
     * Set only once the reflected swap succeeds; from then on getDrawable skips the cache lookup
     * and the download.
     */
    private boolean hasImageDisplayed;
    //can be null
    private TextView parentTv;
    private ImageListener mListener;

    private ImageService mImageService;

    public interface ImageListener {
        void onImageLoaded();
    }

    /**
     * With this constructor parentTv stays null, so after a load only the listener is told.
     */
    public UrlImageSpan(Context mContext, String url, int height, ImageListener listener) {
        super(mContext, R.drawable.title_tag_bg);
        this.context = mContext;
        this.url = url;
        this.mHeight = height;
        this.mListener = listener;
        this.mImageService = ServiceManager.get(ImageService.class);
    }

    /**
     * With this constructor mListener stays null, so after a load only the text view is refreshed.
     */
    public UrlImageSpan(Context mContext, String url, int height, TextView parentTv) {
        super(mContext, R.drawable.title_tag_bg);
        this.context = mContext;
        this.url = url;
        this.mHeight = height;
        this.parentTv = parentTv;
        this.mImageService = ServiceManager.get(ImageService.class);
    }

    @Override
    public Drawable getDrawable() {
        // While the cache misses, each call made before the image is shown issues a download
        // request.
        if (!hasImageDisplayed) {
            //异步加载图片
            Bitmap fromMemoryCache = BitmapLruCacheUtils.getInstance().getBitmapFromMemoryCache(url);
            if (fromMemoryCache != null) {
                Resources resources = context.getResources();
                Bitmap bitmap = fromMemoryCache;
                // Bounds start at 0,0 with the scaled size, so getSize can use rect.right as the
                // width.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, zoom(bitmap, this.mHeight));
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                try {
                    // Setting ImageSpan's mDrawable and clearing DynamicDrawableSpan's cached
                    // reference makes super.getDrawable return the new drawable instead of the
                    // placeholder. If the fields cannot be reached, the exception is ignored, the
                    // placeholder stays, and hasImageDisplayed stays false.
                    Field mDrawableField = ImageSpan.class.getDeclaredField("mDrawable");
                    mDrawableField.setAccessible(true);
                    mDrawableField.set(this, bitmapDrawable);
                    Field mDrawableRefField = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                    mDrawableRefField.setAccessible(true);
                    mDrawableRefField.set(this, null);
                    hasImageDisplayed = true;
                } catch (Exception e) {
                }
            } else {
                mImageService.asynDownloadImageData(url, new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] bytes, boolean b) {
                        Resources resources = context.getResources();
                        // A null bitmap means the bytes could not be decoded. The placeholder then
                        // stays, and hasImageDisplayed stays false.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) {
                            return;
                        }
                        // The full-size bitmap is cached before scaling, so spans with the same
                        // url but a different height scale from the original.
                        BitmapLruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, zoom(bitmap, mHeight));
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                        try {
                            Field mDrawableField = ImageSpan.class.getDeclaredField("mDrawable");
                            mDrawableField.setAccessible(true);
                            mDrawableField.set(UrlImageSpan.this, bitmapDrawable);
                            Field mDrawableRefField = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                            mDrawableRefField.setAccessible(true);
                            mDrawableRefField.set(UrlImageSpan.this, null);
                            hasImageDisplayed = true;
                            //重新setText，否则图片不刷新
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (parentTv != null) {
                                        parentTv.setText(parentTv.getText());
                                        parentTv.invalidate();
                                    }
                                    if (mListener != null) {
                                        mListener.onImageLoaded();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Centers the line metrics on the drawable. For example, drawable height 40 and font
            // height 20 give top 15 and bottom 25. Ascent and top then become -25 and descent and
            // bottom 15, so the line is exactly as tall as the image.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the drawable's right bound, which equals its width because bounds start at
        // 0.
        return rect.right;
    }

    //canvas、text、paint 来源于计算后的 StaticLayout

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centers the drawable vertically within the line. For example, top 0, bottom 50 and a
        // 40-high drawable give a y offset of 5.
        canvas.translate(x, (bottom - top - drawable.getBounds().bottom) / 2 + top);
        drawable.draw(canvas);
        canvas.restore();
    }


    /**
     *  缩放图片到指定高度，保持宽高比
     *
     * @param bitmap 原图
     * @param targetHeight 目标高度
     * @return 缩放后的图片
     */
    public static Bitmap zoom(Bitmap bitmap, int targetHeight) {
        // 获得图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Float division keeps the aspect ratio. For example, a 200x100 bitmap with target height
        // 50 gives scale 0.5 and a 100x50 result.
        float scale = (float) targetHeight / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
