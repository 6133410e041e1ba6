package com.alibaba.wireless.yuanbao.view.bottomview

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.DisplayUtil

// 自定义 TagSpan
class NonSelectableTagSpan(jsonObject: JSONObject?) : CharacterStyle(), UpdateAppearance {
    private var showText: String? = jsonObject?.getString("showText")
    private var textColor: String? = jsonObject?.getString("textColor")
    /**
     * A missing "isBold" gives false, so the text is drawn in the regular typeface.
     */
    private var isBold: Boolean? = jsonObject?.getBooleanValue("isBold")
    private val paint = Paint().apply {
        typeface =
            if (isBold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        textSize = DisplayUtil.dipToPixel(14f).toFloat()
        // A missing textColor falls back to #DE000000, the colour InputRichUtils gives tags without
        // one; any other value must be a string Color.parseColor accepts, otherwise construction
        // throws.
        color = Color.parseColor(textColor ?: "#DE000000")
    }

    /**
     * Copies only color, size and typeface onto the text being drawn.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = paint.color
        textPaint.textSize = paint.textSize
        textPaint.typeface = paint.typeface
    }
}
