// Stand-in for the Taopai image editor's GPU picture view (a renderer, not rebuilt): shows the picture
// fitted and centred; there are no GPU features (no mosaic), and a capture is the picture itself.
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.Compositor;

public class FeatureGPUImageView extends ImageView {

    public interface MosaicFeature {
        Bitmap getCompositeBitmap();
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    private Bitmap image;

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCompositor(SessionClient session, Compositor compositor) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public MosaicFeature getMosaicFeature() {
        return null;
    }

    /** The picture's shown area in this view (fitted and centred); empty before layout. */
    public Rect getImageRect() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return new Rect();
        }
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void capture(CaptureCallback callback) {
        if (callback != null) {
            callback.onCaptured(image);
        }
    }
}
