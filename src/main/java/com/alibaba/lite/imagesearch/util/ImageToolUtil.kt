/*
 * Prepares photos for upload and crops bitmaps. sourceImageHandle loads a bitmap from a path, and
 * genPathFromZoomBitmap shrinks it through zoomBitmap until the long side is at most 640 and the
 * short side at most 320. The result is saved as JPEG at quality 90, and its path and scaling
 * details come back in ZoomData. The original bitmap is then cached in ImageLRUCache under that
 * path. clipImage is independent: it crops a region and can shrink the crop to fit a target.
 */
package com.alibaba.lite.imagesearch.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils

import com.alibaba.wireless.util.DisplayUtil

@Suppress("unused")
object ImageToolUtil {

    /**
     * maxLongSide 拍照or相册照片缩放最大边长。 上传图片缩放经验参数为：640 * 320;
     * maxShortSide  拍照or相册照片缩放最小边长。 上传图片缩放经验参数为：640 * 320;
     */
    private const val maxLongSide = 640 // 长边最大宽度
    private const val maxShortSide = 320 // 短边最大宽度


    /**
     * 根据图片路径读取Bitmap并压缩
     *
     * **/
     fun sourceImageHandle(context: Context, imageUrl: String?): ZoomData {
        // If this yields null, picPath stays empty and nothing is cached.
        val bitmap = CustomMediaUtil.pathConvertBitmap(imageUrl)
        val data = genPathFromZoomBitmap(context, bitmap)
        // 内存缓存
        if (!TextUtils.isEmpty(data.picPath)) {
            // The unscaled original is cached here, not the scaled copy, keyed by the saved file's
            // path.
            ImageLRUCache.putBitmap(data.picPath, bitmap)
        }
        return data
    }

    private fun zoomBitmap(bitmap: Bitmap?): ZoomData {
        if (bitmap == null) {
            return ZoomData()
        }
        var originalWidth = bitmap.width.toFloat()//获取原始宽度
        var originalHeight = bitmap.height.toFloat()//获取原始高度
        // 交换后 originalWidth 为长边，originalHeight 为短边
        if (originalWidth < originalHeight) {
            val temp = originalWidth
            originalWidth = originalHeight
            originalHeight = temp
        }
        val hScale = maxLongSide / originalWidth //获取适合的缩放倍数
        val vScale = maxShortSide / originalHeight //获取适合的缩放倍数

        //不需要压缩
        if (originalWidth <= maxLongSide && originalHeight <= maxShortSide) {
            return ZoomData(bitmap)
        }
        // The smaller factor makes both sides fit. For 1280x400: 640/1280=0.5 and 320/400=0.8, so
        // the scale is 0.5 and the result is 640x200.
        val scale: Float = hScale.coerceAtMost(vScale)
        // 缩放参数
        val data = ZoomData()
        data.zoomScale = scale
        val matrix = Matrix() //使用Matrix，有利于对图片缩放旋转
        matrix.postScale(scale, scale) // 放大缩小
        data.zoomBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width,
            bitmap.height, matrix, true
        ) //获取压缩后的图片
        // Recorded as width*height of the scaled bitmap, for example 640*200.
        data.zoomedImageShape = data.zoomBitmap?.width.toString() + "*" + data.zoomBitmap?.height
        return data
    }

    fun genPathFromZoomBitmap(context: Context?, bitmap: Bitmap?): ZoomData {
        // Missing inputs return ZoomData holding the given bitmap with an empty picPath.
        if (bitmap == null || context == null) {
            return ZoomData(bitmap)
        }

        val data = zoomBitmap(bitmap)

        if (data.zoomBitmap == null) {
            return ZoomData(bitmap)
        }
        // Both scaled and unscaled images are saved; imageRuleQuality records the same quality of
        // 90 as text.
        data.picPath =
            CustomMediaUtil.savePhotoForPath(context, data.zoomBitmap, Bitmap.CompressFormat.JPEG, 90)
        data.imageRuleQuality = 90.toString()
        data.imageRule = "backup"
        return data
    }

    /**
     * The defaults describe an unscaled, unsaved image: scale 1 and empty strings.
     */
    data class ZoomData(
        /**
         * 缩放后的Bitmap
         */
        var zoomBitmap: Bitmap? = null,
        /**
         * 缩放参数
         */
        var zoomScale: Float = 1f,
        /**
         * 缩放后Bitmap尺寸
         */
        var zoomedImageShape: String = "",
        /**
         * 缩放后图片保存的文件地址
         */
        var picPath: String = "",
        /**
         * 图片规则，目前为backup
         */
        var imageRule: String = "",
        var imageRuleQuality: String = ""
    )

    /**
     * 裁切 [target] 为空的时候，直接按照 [rect] 裁切后输出 [Bitmap]，不为空的时候，裁切后再按 target 等比缩小（不放大）
     * 裁切后的宽或高至少为 1
     *
     * @param [src] 原 bitmap
     * @param [rect] 裁剪的大小
     * @param [target] 缩放的大小
     * @return [Bitmap?] 返回 bitmap
     */
    fun clipImage(src: Bitmap?, rect: Rect, target: SizeTarget? = null): Bitmap? {
        /**
         * The rect must lie inside src. If right exceeds width or bottom exceeds height,
         * src is returned uncropped.
         */
        if (src == null || src.width == 0 || src.height == 0 || rect.isEmpty || rect.left < 0 || rect.right > src.width || rect.top < 0 || rect.bottom > src.height) {
            // Every rejected case returns src itself rather than a new bitmap.
            return src
        }

        var toW = rect.width()
        var toH = rect.height()

        if (null != target && !target.isEmpty) {
            // The scale is capped at 1, so the crop is never enlarged. For a 400x200 rect and a
            // 100x100 target: min(1, 0.25, 0.5)=0.25, giving 100x50.
            val s = Math.min(1f, target.width.toFloat() / toW) // 取最小的值作为缩放比例，不进行拉伸
                .coerceAtMost(target.height.toFloat() / toH)

            toW = (toW * s).toInt()
            toH = (toH * s).toInt()
        }

        /**
         * Truncation can reach 0. For example, a 400x1 rect scaled by 0.25 gives height 0, which
         * is clamped to 1.
         */
        val width = Math.max(toW, 1)
        val height = Math.max(toH, 1)

        /**
         * RGB_565 has no alpha channel, so transparent parts of src come out opaque.
         */
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

        output.density = DisplayUtil.getDensityDpi()

        val canvas = Canvas(output)

        val paint = Paint()

        /**
         * Mapping the rect onto the whole output does the crop and the resize in one draw.
         */
        canvas.drawBitmap(src, rect, Rect(0, 0, width, height), paint)

        return output
    }
}
