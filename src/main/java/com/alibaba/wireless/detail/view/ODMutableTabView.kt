/*
 * Shows one tab of ODMutableTabLayout as a centered TextView inside a FrameLayout that wraps its
 * width and fills its parent's height. The layout first sets the label, total and number-style
 * fields, then calls setIsActive and one of the setText overloads whenever the selection moves.
 */
package com.alibaba.wireless.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.BannerItem
import com.alibaba.wireless.util.DisplayUtil
import kotlin.Pair

public class ODMutableTabView : FrameLayout {

    /**
     * textView comes from its property initializer, which Kotlin runs before any secondary
     * constructor body, so it can be styled and added here.
     */
    constructor(context: Context) : super(context) {
        this.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
        this.clipChildren = true
        textView.setGravity(Gravity.CENTER)
        textView.apply {
            this.gravity = Gravity.CENTER;
            this.textSize = 12f;
            this.setTextColor(Color.BLACK)
            this.setPadding(DisplayUtil.dipToPixel(9f),0, DisplayUtil.dipToPixel(9f),0)
        }
        this.addView(textView)
    }

    /**
     * Same setup as the single-argument constructor; attrs is only passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
        this.clipChildren = true
        textView.setGravity(Gravity.CENTER)
        textView.apply {
            this.gravity = Gravity.CENTER;
            this.textSize = 12f;
            this.setTextColor(Color.BLACK)
            this.setPadding(DisplayUtil.dipToPixel(9f),0, DisplayUtil.dipToPixel(9f),0)
        }
        this.addView(textView)
    }

    var textView = TextView(context)
    public var isActive = false;
    public var currentIndex = 0
    public var withBrackets =false
    public var totalSum=0
    public var firstIndexInGroup =0
    public var tagDesc= ""
    public var withNumber = true
    /**
     * Active tabs get the drawable background with dark text, and inactive tabs a transparent
     * background with white text.
     */
    fun setIsActive(isActive: Boolean) {
        if (isActive) {
            textView.setBackgroundResource(R.drawable.od_mutable_tab_view)
            textView.setTextColor(Color.parseColor("#111111"))
        } else {
            textView.setBackgroundColor(0);
            textView.setTextColor(Color.WHITE)
        }
        this.isActive = isActive
    }

    fun setTextSize(textSize: Float) {
        this.textView.textSize = textSize
    }

    /**
     * index is zero-based but shown one-based: index 1 with totalSum 3 yields "name 2/3", or
     * "name(2/3)" when withBrackets is set. With withNumber false only the label shows.
     */
    public fun setText(index: Int) {
        this.currentIndex = index
        if (!withNumber){
            textView.text = tagDesc
        }else{
            if (withBrackets) {
                textView.text = tagDesc + "(" + (index + 1).toString() + "/" + this.totalSum.toString() + ")"
            } else {
                textView.text = tagDesc + " " + (index + 1).toString() + "/" + this.totalSum.toString()
            }
        }
        textView.requestLayout()
    }
    /**
     * Shows the label only; currentIndex keeps its last value.
     */
    public fun setText() {
        textView.text = tagDesc
        textView.requestLayout()
    }

    fun bindData(tuples: Pair<String, List<BannerItem>>) {

    }
}
