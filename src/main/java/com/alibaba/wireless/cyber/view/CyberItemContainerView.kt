/*
 * Wraps each Cyber item in a FrameLayout with a fixed id and full-width, wrap-content constraint
 * params. update() adds, refreshes or hides a debug badge, depending on isDebugOpen(). The badge
 * is built once, and later updates only swap the ItemModel stored in its tag, so the click handler
 * always reads the item bound most recently. A click writes the item's protocol and data as pretty
 * JSON into a ContainerCache, then starts an activity in this app's package by implicit intent.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.lite.R
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil

class CyberItemContainerView @JvmOverloads constructor(
  context: Context,
  private val disableCyberContainerMiniHeight: Boolean = false,
  attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

  private var debugView: TextView? = null

  init {
    init()
  }

  private fun init() {
    id = R.id.cyber_item_container
    layoutParams = ConstraintLayout.LayoutParams(
      ConstraintLayout.LayoutParams.MATCH_PARENT,
      ConstraintLayout.LayoutParams.WRAP_CONTENT
    )
    if (!disableCyberContainerMiniHeight) {
      // A 1 px minimum keeps an empty container from measuring to zero height; the constructor
      // flag turns this off.
      minimumHeight = 1
    }
  }

  fun update(itemModel: ItemModel) {
    if (isDebugOpen()) {
      val debugView = debugView
      if (debugView == null) {
        this.debugView = TextView(context).apply { text = "查看数据" }
        this.debugView?.textSize = 13f

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = DisplayUtil.dipToPixel(4f).toFloat()
        shape.setColor(Color.parseColor("#A0ff5900"))

        this.debugView?.background = shape
        this.debugView?.setPadding(4, 4, 4, 4)
        this.debugView?.setTextColor(Color.WHITE)
        // The model lives in the tag, not in the click lambda, so rebinding the reused container
        // updates what a click shows.
        this.debugView?.tag = itemModel
        this.debugView?.layoutParams = LayoutParams(
          LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT
        ).apply {
          gravity = Gravity.CENTER
        }

        addView(this.debugView)

        this.debugView?.setOnClickListener {
          // The tag is read at click time; a null model stores empty strings in both cache
          // entries.
          val targetItemModel = this.debugView?.tag as ItemModel?
          targetItemModel.also {
            val containerCache = ContainerCache("cyber_info_cache")
            containerCache.put("protocol", if (targetItemModel == null) "" else
              JSON.toJSONString(
                targetItemModel.protocol,
                true
              )
            )
            containerCache.put("data", if (targetItemModel == null) "" else
              JSON.toJSONString(
                targetItemModel.data,
                true
              )
            )

            val intent = Intent("com.alibaba.cyber.component.info")
            intent.putExtra("name", targetItemModel?.protocol?.componentType)
            intent.putExtra("version", targetItemModel?.protocol?.version)
            // Required because the activity is started from the application context, not from an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Restricts intent resolution to activities inside this app.
            intent.setPackage(AppUtil.getPackageName())
            AppUtil.getApplication().startActivity(intent)
          }
        }
      } else {
        debugView.tag = itemModel
      }
      // Restores visibility in case a non-debug update hid the badge earlier.
      this.debugView?.visibility = VISIBLE
    } else {
      val debugView = debugView
      // The badge is only hidden, never removed, so turning debug back on reuses it.
      if (debugView != null && debugView.visibility == VISIBLE) {
        this.debugView?.visibility = GONE
      }
    }
  }
}
