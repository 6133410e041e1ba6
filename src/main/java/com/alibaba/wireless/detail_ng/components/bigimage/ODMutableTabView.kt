/*
 * Shows one tab label as a FrameLayout wrapping a single centered TextView whose background and
 * text color switch with the active state. setText(index) shows the name with a 1-based position
 * out of totalSum, either in brackets or after a space, or just the name when withNumber is false.
 * setText() shows only the name. The owning layout sets tagDesc, totalSum and the flags before
 * calling either method.
 */
package com.alibaba.wireless.detail_ng.components.bigimage

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.util.DisplayUtil

class ODMutableTabView : FrameLayout {
    // UI组件

    var textView:TextView = TextView(context)

    // 状态

    var isActive:Boolean = false

    // 数据

    var currentIndex = 0

    /**
     * Flat index of this tab's first item, which is passed to the listener on click.
     */
    var firstIndexInGroup = 0

    var tagDesc = ""

    var totalSum:Int = 0

    var withBrackets = false

    var withNumber = true

    // == Constructors ========================================================================

    constructor(context: Context) : super(context)

    constructor(context: Context,attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs for both constructors; textView is already initialized here because its declaration
     * comes before this block.
     */
    init {
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams = lp;
        clipChildren = true
        textView.let {
            it.gravity = Gravity.CENTER
            it.textSize = 12.0f
            it.setTextColor(Color.BLACK)
            val h  = DisplayUtil.dipToPixel(8.0f)
            val v  = DisplayUtil.dipToPixel(3.0f)
            it.setPadding(h, v, h, v)
        }
        addView(textView)
    }

    // == Methods ========================================================================

    fun setIsActive(isActive: Boolean) {
        // Active tabs get the drawable background and dark text, and inactive tabs get a
        // transparent background and white text.
        if (isActive) {
            textView.setBackgroundResource(R.drawable.od_ng_mutable_tab_view)
            textView.setTextColor(Color.parseColor("#212121"))
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT)
            textView.setTextColor(Color.WHITE)
        }
        this.isActive = isActive
    }

    fun setTextSize(textSize:Float) {
        textView.textSize = textSize
    }

    /**
     * Example: tagDesc "图片", index 1 and totalSum 3 give "图片 2/3", or "图片(2/3)" with brackets.
     */
    fun setText(index:Int) {
        currentIndex = index
        if (!withNumber) {
            textView.text = tagDesc
        }else if (withBrackets) {
            textView.text =  "${tagDesc}(${index + 1}/${totalSum})"
        }else {
            textView.text = "$tagDesc ${index + 1}/${totalSum}"
        }
        textView.requestLayout()
    }

    fun setText() {
        textView.text = tagDesc
        textView.requestLayout()
    }
}
