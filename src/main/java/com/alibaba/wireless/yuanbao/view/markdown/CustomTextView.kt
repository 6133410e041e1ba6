/*
 * A text view that holds a weak reference to one AnimatedImageSpan and ties its animation to the
 * window. The animation starts when the view attaches and is cleared when it detaches. The weak
 * reference does not keep a span alive after the text drops it.
 */
package com.alibaba.wireless.yuanbao.view.markdown

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import java.lang.ref.WeakReference

class CustomTextView(context: Context) : AppCompatTextView(context) {
    private var animatedImageSpanRef: WeakReference<AnimatedImageSpan>? = null

    // 替换文本前Span要clear

    fun setAnimatedImageSpanRef(span: AnimatedImageSpan) {
        // Only the latest span is tracked; an earlier span is not cleared here.
        animatedImageSpanRef = WeakReference(span)
    }

    fun getAnimatedSpan(): AnimatedImageSpan? {
        return animatedImageSpanRef?.get()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the span has already been collected, nothing happens.
        animatedImageSpanRef?.get()?.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatedImageSpanRef?.get()?.clear()
    }

    fun clear() {
        animatedImageSpanRef?.get()?.clear()
    }

}
