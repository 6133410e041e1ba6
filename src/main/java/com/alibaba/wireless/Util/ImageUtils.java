/*
 * Converts images between byte arrays, file paths, drawables and bitmaps, resizes or centre-crops
 * them, and recognises JPEG and PNG data by their leading bytes. It also draws two derived images:
 * a grayscale copy with a centred text label, and a square image framed by a coloured border. The
 * decoding helpers catch OutOfMemoryError and return null instead of throwing. getFrameBitmap and
 * getSquareBimap both decode bytes and then call centerSquareScaleBitmap with the shorter side,
 * which yields a square crop.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.ut.UTLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    private ImageUtils() {
        super();
    }

    /**
     * http获取到的图片的bytes[]转换成Bitmap
     *
     * @param bytes bytes数组
     * @return 图片
     */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            if (bytes != null) {
                // decodeByteArray also returns null when the bytes are not a decodable image, so
                // null covers null input, bad data and memory exhaustion.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据照片路径，压缩照片返回Bitmap图片
     *
     * @param path 照片路径
     * @return 压缩的图片
     */
    public static Bitmap URI2Bimap(String path) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            // A null preferred config lets the decoder choose the pixel format from the file.
            options.inPreferredConfig = null;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据照片路径，压缩照片返回Bitmap图片
     *
     * @param path 照片路径
     * @return 压缩的图片
     */
    public static Bitmap URI2BimapWithCompress(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes to 2000x1500.
            // RGB_565 stores each pixel in 2 bytes instead of 4.
            options.inSampleSize = 2;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            if (Global.isDebug()) {
                e.printStackTrace();
            }
            // A memory failure is reported as a tracking event with no extra properties, and the
            // method then returns null.
            UTLog.customEvent("imageSearchURI2BimapOOM", new HashMap<String, String>());
        }

        return null;
    }


    /**
     * 图片转换成JPEG的byte数组，用于图片上传使用
     *
     * @param bitmap 要转换的图片
     * @return 转换的Byte数组
     */
    public static byte[] Bitmap2BytesJpeg(Bitmap bitmap) {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                // Quality 100 is the highest JPEG setting. A null bitmap returns null without any
                // compression.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                data = baos.toByteArray();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The stream is closed whether or not compression ran; closing a ByteArrayOutputStream
        // does not affect the array already taken from it.
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 图片转换成PNG的byte数组
     *
     * @param bitmap 要转换的图片
     * @return 转换的Byte数组
     */
    public static byte[] Bitmap2BytesPng(Bitmap bitmap) {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                // PNG is lossless, so the encoder ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                data = baos.toByteArray();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * <br>
     * 根据Drawable，获取Bitmap <br>
     *
     * @param drawable 图片的原始Drawable
     * @return 返回Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap is sized from the drawable's intrinsic dimensions, so the drawable must
        // report positive ones, because createBitmap rejects zero or negative sizes. Opaque
        // drawables use RGB_565 since they need no alpha channel.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                                : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap bitmapToScaleBitmap(Bitmap bitmap, int destWidth, int destHeigh) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both factors divide by the longer source side. A 400x200 bitmap with targets 100 and 100
        // gets 0.25 on both axes and becomes 100x50. The aspect ratio is kept only when the two
        // targets are equal.
        float scaleWidth = (float) destWidth / Math.max(width, height);
        float scaleHeight = (float) destHeigh / Math.max(width, height);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    public static Bitmap bitmapToFixedBitmap(Bitmap bitmap, int destWidth, int destHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis is scaled on its own, so the result is exactly destWidth by destHeight and may
        // be stretched: 400x200 to 100x100 uses factors 0.25 and 0.5.
        float scaleWidth = (float) destWidth / width;
        float scaleHeight = (float) destHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * <br>
     * 判断图片是否为JPG图片 <br>
     *
     * @param img 图片
     * @return 是返回true，不是返回false
     */
    public static boolean isJpeg(byte[] img) {
        // Requires at least three bytes with the two-byte JPEG start-of-image marker at the front;
        // null or shorter input is not treated as JPEG.
        return !(img == null || img.length <= 2 || img[0] != (byte) 0xFF || img[1] != (byte) 0xD8);
    }

    public static boolean isPng(byte[] img) {
        boolean isPng = false;
        // Requires more than eight bytes and compares the first eight with the fixed PNG
        // signature.
        if (img != null && img.length > 8 && img[0] == (byte) 0x89
                && img[1] == (byte) 0x50 && img[2] == (byte) 0x4e
                && img[3] == (byte) 0x47 && img[4] == (byte) 0x0d
                && img[5] == (byte) 0x0a && img[6] == (byte) 0x1a
                && img[7] == (byte) 0x0a) {
            isPng = true;
        }
        return isPng;
    }

    public static Bitmap toGrayscaleAndMark(Context context, Bitmap bmpOriginal, String sign) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bmpGrayscale = Bitmap
                .createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix color_mx = new ColorMatrix();
        // Saturation 0 maps every colour to its gray value while the bitmap is drawn. The RGB_565
        // target has no alpha, so transparent areas come out black.
        color_mx.setSaturation(0f);
        ColorMatrixColorFilter color_filter = new ColorMatrixColorFilter(
                color_mx);
        paint.setColorFilter(color_filter);

        canvas.drawBitmap(bmpOriginal, 0, 0, paint);

        // Resetting clears the grayscale filter so the label keeps its white and red colours.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Rect text_bound = new Rect();
        // The text size is 14 density-independent pixels, for example 42 px at density 3, and the
        // measured bounds are used to centre the label.
        paint.setTextSize((int) (14 * density));
        paint.getTextBounds(sign, 0, sign.length(), text_bound);
        paint.setColor(Color.WHITE);
        int x = (bmpGrayscale.getWidth() - text_bound.width()) / 2;
        int y = (bmpGrayscale.getHeight() - text_bound.height()) / 2;
        // The white box extends 5 px past the text on the right and bottom only. drawText uses y
        // plus the text height as its baseline, so the text sits inside the box.
        canvas.drawRect(x, y, x + text_bound.width() + 5, y + text_bound.height() + 5, paint);
        paint.setColor(Color.RED);
        canvas.drawText(sign, x, y + text_bound.height(), paint);

        return bmpGrayscale;
    }

    public static String getType(byte[] byteArray) {
        return ImageUtil.getType(byteArray);
    }

    public static Bitmap getFrameBitmap(Context context, byte[] logoByte) {
        Bitmap bitmap = Bytes2Bimap(logoByte);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int hight = bitmap.getHeight();

        // Crops to a square whose edge is the shorter side. Because the result is square, the
        // inset rectangle below can use the width for both extents.
        bitmap = width >= hight ? ImageUtils.centerSquareScaleBitmap(bitmap, hight)
                : ImageUtils.centerSquareScaleBitmap(bitmap, width);

        int borderDp = 2;

        // 注意这里有内存溢出问题
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            return null;
        }
        Canvas canvas = new Canvas(output);
        // The opaque fill becomes the border colour, and the image is then drawn inset by 2 dp on
        // each side. SRC_IN keeps source pixels only where the destination already has alpha, and
        // the opaque fill lets the whole image show inside the inset.
        canvas.drawColor(Color.parseColor("#FF7300"));
        Rect backgroundRect = new Rect(DisplayUtil.dipToPixel(borderDp),
                DisplayUtil.dipToPixel(borderDp),
                bitmap.getWidth() - DisplayUtil.dipToPixel(borderDp),
                bitmap.getWidth() - DisplayUtil.dipToPixel(borderDp));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, backgroundRect, paint);
        canvas.save();
        canvas.restore();
        return output;
    }

    /**
     * 从中间切取，缩放计算如下，切掉多余的部分 源宽/高: 目标宽/高 = max(目标宽,高) : x
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // Null input or a non-positive edge returns null. A bitmap with either side shorter than
        // the edge is returned unchanged and uncropped.
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg >= edgeLength && heightOrg >= edgeLength) {
            // Scales so the shorter side equals edgeLength and the longer side keeps the ratio.
            // For 400x200 with edge 100, longerEdge is 40000 and shorter is 200, so the scaled
            // size is 200x100. Integer division truncates.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg);
            int shorterEdge = Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge / shorterEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge / shorterEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            /* 从中间切图，防止收到影响。*/
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
                        edgeLength, edgeLength);
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    /**
     * http获取到的图片的bytes[]转换成Bitmap
     *
     * @param bytes bytes数组
     * @return 图片
     */
    public static Bitmap getSquareBimap(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            if (bytes != null) {
                Bitmap originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (originalBitmap == null) {
                    return null;
                }
                int widthOrg = originalBitmap.getWidth();
                int heightOrg = originalBitmap.getHeight();

                // The shorter side is used as the edge, so the scale factor is 1 and only the
                // centre crop applies. A 300x200 image keeps its size and loses 50 px at each
                // horizontal end.
                bitmap = widthOrg >= heightOrg ? ImageUtils.centerSquareScaleBitmap(originalBitmap, heightOrg)
                        : ImageUtils.centerSquareScaleBitmap(originalBitmap, widthOrg);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
