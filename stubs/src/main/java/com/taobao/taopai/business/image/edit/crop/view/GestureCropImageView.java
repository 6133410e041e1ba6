// Stand-in for the Taopai image editor's crop picture: the crop rectangle is the largest one of the
// target aspect ratio centred in the view (with a margin); the picture is scaled to cover it and can
// be moved; the cropped bitmap is the picture's part inside the rectangle.
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {

    interface CropBoundsListener {
        void onCropBounds(RectF rect);
    }

    private final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private float targetAspectRatio = 1f;
    private CropBoundsListener cropBoundsListener;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    void setCropBoundsListener(CropBoundsListener listener) {
        cropBoundsListener = listener;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        layoutCrop(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        layoutCrop(true);
    }

    /** Moves (animated or not) the picture back so that it covers the whole crop rectangle. */
    public void setImageToWrapCropBounds(boolean animate) {
        layoutCrop(false);
    }

    public void postTranslate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop(true);
    }

    private Bitmap bitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Sets the crop rectangle; a reset centres the picture, otherwise it is only moved to cover it. */
    private void layoutCrop(boolean reset) {
        Bitmap bitmap = bitmap();
        if (getWidth() == 0 || getHeight() == 0 || bitmap == null) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float maxWidth = getWidth() - 2 * margin;
        float maxHeight = getHeight() - 2 * margin;
        float width = Math.min(maxWidth, maxHeight * targetAspectRatio);
        float height = width / targetAspectRatio;
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (cropBoundsListener != null) {
            cropBoundsListener.onCropBounds(cropRect);
        }
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        RectF shown = shownRect(bitmap);
        if (reset || shown.width() < width || shown.height() < height) {
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        } else {
            float dx = shown.left > cropRect.left ? cropRect.left - shown.left : shown.right < cropRect.right ? cropRect.right - shown.right : 0;
            float dy = shown.top > cropRect.top ? cropRect.top - shown.top : shown.bottom < cropRect.bottom ? cropRect.bottom - shown.bottom : 0;
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    private RectF shownRect(Bitmap bitmap) {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        return shown;
    }

    /** The picture's part inside the crop rectangle, at the picture's own resolution; null without one. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = bitmap();
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
