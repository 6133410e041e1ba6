package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextPaint
import com.alibaba.fastjson.JSON
import java.io.File

/**
 * Draws a sticker's text in its style on a worker thread: the material JSON gives "textColor",
 * "backgroundColor" (colour texts) and "textSize" (a share of the layer width, 0.06 by default),
 * the font file the typeface. The text stays on one line, at most 90 % of the layer width. The
 * bitmap (null when nothing could be drawn) is handed back on the main thread.
 */
class TextStickerRender(private val width: Int, private val height: Int) {
    private val thread = HandlerThread("TextStickerRender").apply { start() }
    private val worker = Handler(thread.looper)
    private val main = Handler(Looper.getMainLooper())

    fun renderText(text: String, materialJsonPath: String?, fontFilePath: String?, callback: (Bitmap?) -> Unit) {
        worker.post {
            val bitmap = try {
                draw(text, materialJsonPath, fontFilePath)
            } catch (e: Exception) {
                null
            }
            main.post { callback(bitmap) }
        }
    }

    private fun draw(text: String, materialJsonPath: String?, fontFilePath: String?): Bitmap? {
        if (width <= 0 || height <= 0 || text.isEmpty()) return null
        val style = materialJsonPath?.let { File(it) }?.takeIf { it.isFile }?.let { JSON.parseObject(it.readText()) }
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = style?.getString("textColor")?.let { Color.parseColor(it) } ?: Color.WHITE
        paint.textSize = width * (style?.getFloat("textSize") ?: 0.06f)
        fontFilePath?.let { File(it) }?.takeIf { it.isFile }?.let { paint.typeface = Typeface.createFromFile(it) }
        val padding = paint.textSize / 3
        val maxTextWidth = width * 0.9f - 2 * padding
        while (paint.measureText(text) > maxTextWidth && paint.textSize > 8) {
            paint.textSize = paint.textSize * 0.9f
        }
        val metrics = paint.fontMetrics
        val bitmapWidth = (paint.measureText(text) + 2 * padding).toInt().coerceAtLeast(1)
        val bitmapHeight = (metrics.descent - metrics.ascent + 2 * padding).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        style?.getString("backgroundColor")?.let {
            val background = Paint(Paint.ANTI_ALIAS_FLAG)
            background.color = Color.parseColor(it)
            canvas.drawRoundRect(RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat()), padding, padding, background)
        }
        canvas.drawText(text, padding, padding - metrics.ascent, paint)
        return bitmap
    }

    fun release() {
        thread.quitSafely()
    }
}
