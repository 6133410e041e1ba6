// Stand-in for the Taopai image editor's crop frame: dims the picture outside the crop rectangle and
// outlines it.
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint dim = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        super(context);
        dim.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), cropViewRect.top, dim);
        canvas.drawRect(0, cropViewRect.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, cropViewRect.top, cropViewRect.left, cropViewRect.bottom, dim);
        canvas.drawRect(cropViewRect.right, cropViewRect.top, getWidth(), cropViewRect.bottom, dim);
        canvas.drawRect(cropViewRect, frame);
    }
}
