// Stand-in for the Phenix image loader: a box blur done in Java in place of RenderScript.
package com.taobao.phenix.compat.effects;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs on the CPU with a horizontal and then a vertical box-average pass over ARGB pixels. The
 * Context argument is ignored, whereas the Phenix method hands it to RenderScript.
 */
public final class BlurBitmapProcessor {
    private BlurBitmapProcessor() {
    }

    /** Returns a new blurred copy of the bitmap (radius clamped to 1..25); null in, null out. */
    public static Bitmap blurWithRenderScript(Context context, Bitmap src, int radius) {
        if (src == null) {
            return null;
        }
        int r = Math.max(1, Math.min(25, radius));
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blur(in, tmp, w, h, r, true);
        blur(tmp, in, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(in, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int outer = horizontal ? h : w, inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                long a = 0, rr = 0, g = 0, b = 0;
                int n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
                    int p = horizontal ? src[o * w + k] : src[k * w + o];
                    a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    n++;
                }
                int v = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                if (horizontal) dst[o * w + i] = v; else dst[i * w + o] = v;
            }
        }
    }
}
