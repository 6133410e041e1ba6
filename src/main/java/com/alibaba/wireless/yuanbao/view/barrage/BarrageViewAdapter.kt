/*
 * Feeds a RecyclerView with an endless loop of clickable suggestion chips built from JSON items.
 * getItemCount reports a fixed large count whenever data is non-empty. onBindViewHolder maps each
 * position back into the list with a modulo. Each holder builds its rounded white chip in code,
 * with an optional icon before the text. Inside AIYuanBaoActivity, a click sends the item's query
 * as a SEND_TEXT event and records a barrageClick tracking call.
 */
package com.alibaba.wireless.yuanbao.view.barrage

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Tools
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.yuanbao.container.Event
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity
import com.alibaba.wireless.yuanbao.view.RoundFrameLayout
import com.taobao.phenix.request.SchemeInfo

import java.util.ArrayList
import java.util.HashMap

class BarrageViewAdapter(private var mContext: Context) : RecyclerView.Adapter<BarrageViewAdapter.BarrageViewHolder>() {
    private var data: List<Any> = ArrayList()

    fun setData(data: List<Any>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarrageViewHolder {
        return BarrageViewHolder(RoundFrameLayout(mContext))
    }

    override fun onBindViewHolder(holder: BarrageViewHolder, position: Int) {
        // The position wraps around the list: with 3 items, position 7 reads index 7 % 3 = 1.
        // Every entry must be a JSONObject, or the cast throws.
        val item = data[position % data.size] as JSONObject
        val showText = item.getString("showText")
        val query = item.getString("query")
        holder.textView.text = showText

        // Holders are reused, so the icon is hidden first. It is shown again only when this item
        // has a non-empty icon URL under frontStyle with type icon.
        holder.mIcon?.visibility = View.GONE

        if (item.containsKey("frontStyle")) {
            val frontStyle = item.getJSONObject("frontStyle")
            if (frontStyle.containsKey("type")) {
                val type = frontStyle.getString("type")
                if (TextUtils.equals("icon", type)) {
                    if (frontStyle.containsKey("content")) {
                        val iconUrl = frontStyle.getString("content")
                        if (!TextUtils.isEmpty(iconUrl)) {
                            holder.mIcon?.visibility = View.VISIBLE
                            holder.setImageView(iconUrl)
                        }
                    }
                }
            }
        }
        holder.container.setOnClickListener {
            // Clicks do nothing unless the adapter was created with an AIYuanBaoActivity context.
            if (mContext is AIYuanBaoActivity) {
                val param = JSONObject()
                param["text"] = query
                // Missing params become an empty object, so the next line always has an object to
                // write inputType into. The write goes to the object just stored under params.
                param["params"] = item.getJSONObject("params") ?: JSONObject()
                param.getJSONObject("params")["inputType"] = "barrage"
                (mContext as AIYuanBaoActivity).fireEvent(Event.SEND_TEXT, param)

                //tracker
                val args = HashMap<String, String>()
                args["showText"] = showText
                args["query"] = query
                args["arg1_none_prefix"] = "1"
                DataTrack.getInstance().viewClick("", "barrageClick", args)
            }
        }
    }

    // Large fixed count so the barrage loops endlessly; an empty list has nothing to cycle through
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else 10000
    }

    /**
     * Builds the whole chip in code. A RoundFrameLayout with radius 20 and 8dp side padding holds
     * a centred horizontal row 34dp tall. The row holds an 18dp icon with a 4dp right margin,
     * followed by 12sp dark text.
     */
    class BarrageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: RoundFrameLayout
        var textView: TextView
        var mIcon: AlibabaImageView? = null
        var mIconService: ImageService = ServiceManager.get(ImageService::class.java)

        init {
            container = itemView as RoundFrameLayout
            container.setRadius(20)
            val padding = DisplayUtil.dipToPixel(8f)
            container.setPadding(padding, 0, padding, 0)
            container.setBackgroundColor(Color.parseColor("#FFFFFF"))
            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            val linearLayout = LinearLayout(container.context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val bgLp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dipToPixel(34f))
            bgLp.gravity = Gravity.CENTER
            textView = TextView(container.context)
            textView.setTextColor(Color.parseColor("#111111"))
            textView.textSize = 12f
            val textLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            textLp.gravity = Gravity.CENTER_VERTICAL
            mIcon = AlibabaImageView(container.context)
            val imgLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            imgLp.width = DisplayUtil.dipToPixel(18f)
            imgLp.height = DisplayUtil.dipToPixel(18f)
            imgLp.gravity = Gravity.CENTER_VERTICAL
            imgLp.rightMargin = DisplayUtil.dipToPixel(4f)
            linearLayout.addView(mIcon, imgLp)
            linearLayout.addView( textView, textLp)
            container.addView(linearLayout, bgLp)
            container.layoutParams = layoutParams
        }

        /**
         * URLs that do not start with http or // are treated as local files and wrapped by
         * SchemeInfo.wrapFile before binding. The image is requested at 90dp square, which is
         * larger than the 18dp view.
         */
        fun setImageView(url: String) {
            if (!TextUtils.isEmpty(url)) {
                var mUrl = url
                if (!mUrl.startsWith("http") && !mUrl.startsWith("https") && !mUrl.startsWith("//")) {
                    mUrl = SchemeInfo.wrapFile(mUrl)
                }
                mIconService.bindImage(mIcon, mUrl, Tools.dip2px(90f), Tools.dip2px(90f))
            }
        }


    }
}
