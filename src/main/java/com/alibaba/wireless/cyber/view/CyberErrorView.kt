/*
 * Error placeholder that stays empty until fill() inflates layout_error into it, centres it
 * vertically and returns the view for chaining.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alibaba.lite.R

class CyberErrorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
): LinearLayout(context, attrs) {

  fun fill(layoutInflater: LayoutInflater = LayoutInflater.from(context)): CyberErrorView {
    layoutInflater.inflate(R.layout.layout_error, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    return this
  }
}
