/*
 * Builds a popup listing a component's name, bizId, props and extensions as white text on a black
 * layout; tapping that layout dismisses the popup.
 */
package com.taobao.message.container.tool.ui

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.taobao.message.container.common.component.ComponentInfo

class ComponentInfoWindow(ctx: Context, info: ComponentInfo): PopupWindow(ctx) {
    init {
        val ll = LinearLayout(ctx)
        ll.setBackgroundColor(Color.BLACK)
        ll.setOnClickListener {
            dismiss()
        }
        val tv = TextView(ctx)
        tv.setTextColor(Color.WHITE)
        tv.text = "name: ${info.name}\nid: ${info.bizId}\n props: ${info.props}\n extension: ${info.extensions}"
        ll.addView(tv)
        // The popup displays only what is set here as its content view.
        contentView = ll
    }
}
