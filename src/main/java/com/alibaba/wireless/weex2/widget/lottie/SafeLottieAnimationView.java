/*
 * A LottieAnimationView that logs load failures through its own failure listener and swallows
 * exceptions thrown while drawing. It decodes base64 data-URI image assets itself and takes fonts
 * from app assets. Every constructor calls init, so the listener and both delegates are installed
 * however the view is created. resize is also used by LottiePlatformView on downloaded bitmaps
 * before they are cached.
 */
package com.alibaba.wireless.weex2.widget.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;

/**
 * 包括lottie绘图在内，容错能力更强的类
 */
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

    private void init(){
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                Log.e("SafeLottieAnimationView",throwable.getLocalizedMessage());
            }
        });
        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String url=lottieImageAsset.getFileName();
                // Only data URIs with "base64," after the first character are handled here.
                // Everything after the first comma is decoded, for example the payload of
                // "data:image/png;base64,<payload>". Any other name, and bad base64, returns null,
                // which leaves the asset without a bitmap.
                if (url.startsWith("data:")&&url.indexOf("base64,")>0){
                    byte[] bytes;
                    try{
                        bytes= Base64.decode(url.substring(url.indexOf(',')+1),Base64.DEFAULT);
                    }catch (IllegalArgumentException e){
                        return null;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    opts.inDensity = 160;
                    Bitmap bitmap=BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                    // A null result from decoding is returned as null; it is never passed to
                    // resize.
                    return bitmap==null?null:resize(bitmap,lottieImageAsset);
                }
                return null;
            }
        });
        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String s) {
                // A font name containing "PuHuiTi" gets one bundled regular font. Every other
                // name, including null or empty, gets fonts/iconfont.ttf.
                if (!TextUtils.isEmpty(s)&&s.contains("PuHuiTi")){
                    return Typeface.createFromAsset(AppUtil.getApplication().getAssets(),"ALIBABAFont-Regular.ttf");
                }
                return Typeface.createFromAsset(AppUtil.getApplication().getAssets(),"fonts/iconfont.ttf");
            }
        });
    }


    /**
     * Scales only when the asset has a positive size and both bitmap dimensions differ from it.
     * The width ratio is used on both axes, which keeps the aspect ratio. For example, a 200x100
     * bitmap for a 100x60 asset gets a scale of 0.5 and becomes 100x50. When scaling happens the
     * input is recycled, so callers must keep only the returned bitmap.
     */
    public static Bitmap resize(Bitmap inBitmap,LottieImageAsset lottieImageAsset){
        int width=lottieImageAsset.getWidth();
        int height=lottieImageAsset.getHeight();
        if (width>0&&height>0&&inBitmap.getWidth()!=width&&inBitmap.getHeight()!=height){
            Matrix matrix=new Matrix();
            float scaleW=((float)width / inBitmap.getWidth());
            matrix.setScale(scaleW,scaleW);
            Bitmap resizeBitmap=Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(),
                    inBitmap.getHeight(), matrix, true);
            inBitmap.recycle();
            inBitmap=resizeBitmap;
        }
        return inBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // An exception here only prints a stack trace; the rest of that frame is not drawn and the
        // app keeps running.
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
