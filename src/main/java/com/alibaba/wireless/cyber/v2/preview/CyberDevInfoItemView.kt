/*
 * One row of the list shows the title, an optional formatted timestamp and one text line per info
 * pair. It keeps the bound entry so that a long press can copy it to the clipboard as
 * pretty-printed JSON. bind runs again each time the adapter reuses the view, so it resets
 * everything it sets.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.lite.R
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("ViewConstructor")
class CyberDevInfoItemView(context: Context) : LinearLayout(context) {

    var tvStage: TextView
    var tvTimestamp: TextView
    var layoutInfo: LinearLayout
    /**
     * Null until the first bind. The long-press handler reads it at press time, so it copies
     * whichever entry is bound at that moment.
     */
    var cyberDevInfo: CyberDevInfo? = null


    init {
        inflate(context, R.layout.layout_cyber_dev_info_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvStage = findViewById(R.id.tv_stage)
        tvTimestamp = findViewById(R.id.tv_time)
        layoutInfo = findViewById(R.id.layout_info)
        orientation = VERTICAL
        setPadding(DisplayUtil.dipToPixel(14f), 0, DisplayUtil.dipToPixel(16f), 0)
        // The copy happens only when the view was built with an Activity context. Returning true
        // consumes the long press either way, so no click follows it.
        setOnLongClickListener {
            if (context is Activity) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = JSON.toJSONString(cyberDevInfo, true)
                ToastUtil.showToast("复制成功")
            }
            true
        }
    }

    fun bind(cyberDevInfo: CyberDevInfo) {
        this.cyberDevInfo = cyberDevInfo;
        tvStage.text = cyberDevInfo.title

        // Using GONE when there is no timestamp stops a reused row from showing the previous
        // entry's time and removes its space. Date reads the value as epoch milliseconds.
        if (cyberDevInfo.timestamp != null) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val formattedTime = simpleDateFormat.format(Date(cyberDevInfo.timestamp!!))
            tvTimestamp.visibility = View.VISIBLE
            tvTimestamp.text = formattedTime
        } else {
            tvTimestamp.visibility = View.GONE
        }

        // Clearing first matters because the view is recycled; without it, lines from earlier
        // entries would pile up. Each pair becomes "first: second", so ("id", "42") shows "id:
        // 42".
        layoutInfo.removeAllViews()
        cyberDevInfo.info.forEach {
            val tvItem = TextView(context)
            tvItem.text = it.first + ": " + it.second
            layoutInfo.addView(tvItem)
        }
    }
}
