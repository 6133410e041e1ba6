/*
 * Wraps a DinamicX root view in a full-width FrameLayout that serves as a RecyclerView row, and
 * holds the DXChatData bound to it. Callers bind data with setData and reach it again through
 * getData and getDXRootView. When the debug tool setting is on at construction, a centred label is
 * laid over the row. Tapping the label writes the current template, data and param as JSON into a
 * ContainerCache, then opens the debug activity through an implicit intent limited to the app's
 * own package.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.roc.debug.DinamicSettings
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.home.YuanbaoDebugActivity
import com.taobao.android.dinamicx.DXRootView

class DXContainer(context: Context, private val dxView: DXRootView) : FrameLayout(context) {

    /**
     * This is null until setData is called; the debug click reads it at click time, so the click
     * reflects the most recently bound data.
     */
    private var chatData: DXChatData? = null

    fun setData(data: DXChatData) {
        chatData = data
    }

    fun getData(): DXChatData? = chatData

    fun getDXRootView() = dxView

    init {
        // The row is full width and as tall as its
        // content.
        val rvLayoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // These params are set on the container itself because the container is the item view that
        // the RecyclerView lays out.
        layoutParams = rvLayoutParams
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The DX view wraps its content and sits at the start edge, so narrower content leaves
        // empty space at the end of the row.
        lp.gravity = Gravity.START
        dxView.layoutParams = lp
        addView(dxView)
        // The setting is checked only once, at construction, so changing it later does not add the
        // label to containers that already exist or remove it from them.
        if (DinamicSettings.isDinamicToolOpen) {
            val tvDinamicDebug = TextView(context)
            tvDinamicDebug.text = "查看数据"
            tvDinamicDebug.textSize = 13f
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#A0ff5900"))
            tvDinamicDebug.background = shape
            tvDinamicDebug.setPadding(4, 4, 4, 4)
            tvDinamicDebug.setTextColor(Color.WHITE)
            tvDinamicDebug.setOnClickListener {
                // Template, data and param are written to the cache under the debug keys before
                // the intent is sent; only the template id travels as an intent extra.
                val cache = ContainerCache(YuanbaoDebugActivity.KEY_DINAMIC_DEBUG_INFO)
                cache.put(YuanbaoDebugActivity.KEY_DINAMIC_PROTOCOL, JSON.toJSONString(chatData?.template))
                cache.put(YuanbaoDebugActivity.KEY_DINAMIC_DATA, JSON.toJSONString(chatData?.data))
                cache.put(YuanbaoDebugActivity.KEY_CHAT_INFO, JSON.toJSONString(chatData?.param))
                val intent = Intent("com.alibaba.android.yuanbao.roc.debug.activity")
                intent.putExtra(YuanbaoDebugActivity.KEY_TEMPLATE_ID, chatData?.template?.componentType)
                // NEW_TASK is required because the activity is started from the Application
                // context rather than from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setPackage(AppUtil.getPackageName())
                AppUtil.getApplication().startActivity(intent)
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            tvDinamicDebug.layoutParams = lp
            // The label is added after dxView, so it is drawn on top of the DX content.
            addView(tvDinamicDebug)
        }
    }
}
