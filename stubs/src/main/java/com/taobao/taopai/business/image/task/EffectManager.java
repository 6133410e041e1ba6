// Stand-in for the Taopai image editor: a sticker to draw onto the picture (its bitmap, matrix and top-left corner).
package com.taobao.taopai.business.image.task;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

public class EffectManager {
    public static class StickerEntity {
        public Matrix matrix;
        public Bitmap bitmap;
        public Point leftTopPoint;
    }
}
