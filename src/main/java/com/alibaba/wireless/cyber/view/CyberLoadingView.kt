/*
 * Loading placeholder, open for subclassing, that stays empty until fill() inflates layout_loading
 * into it, centres it vertically and returns the view for chaining.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alibaba.lite.R

open class CyberLoadingView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
): LinearLayout(context, attrs) {

  fun fill(layoutInflater: LayoutInflater = LayoutInflater.from(context)): CyberLoadingView {
    layoutInflater.inflate(R.layout.layout_loading, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    return this
  }
}
