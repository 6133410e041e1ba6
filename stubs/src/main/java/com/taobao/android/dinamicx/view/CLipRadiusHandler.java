// Stand-in for the DinamicX SDK: clips a view's drawing to rounded corners.
package com.taobao.android.dinamicx.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CLipRadiusHandler {
    private float[] radii;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int saveCount = -1;

    public void setRadius(View view, float radius) {
        setRadius(view, radius, radius, radius, radius);
    }

    public void setRadius(View view, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (topLeft <= 0 && topRight <= 0 && bottomLeft <= 0 && bottomRight <= 0) {
            radii = null;
        } else {
            radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        }
        if (view != null) view.invalidate();
    }

    public boolean isUseClipOutLine() {
        return false;
    }

    public void beforeDispatchDraw(View view, Canvas canvas) {
        if (radii == null || view == null || canvas == null) {
            saveCount = -1;
            return;
        }
        saveCount = canvas.save();
        path.reset();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public void afterDispatchDraw(View view, Canvas canvas) {
        if (saveCount >= 0 && canvas != null) {
            canvas.restoreToCount(saveCount);
        }
        saveCount = -1;
    }
}
