/*
 * Builds a rounded horizontal banner from a JSON object: an optional leading icon, a run of text
 * where each piece has its own colour, an optional trailing arrow icon, and a tap that opens a
 * URL. The init block sets the fixed look. initViewWithData then appends child views in that order
 * and may override the background colour. It never removes children, so calling it twice adds a
 * second set of views.
 */
package com.alibaba.wireless.detail_flow.widge

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.view.RoundLinearLayout
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

class FloatBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RoundLinearLayout(context, attrs, defStyle) {

    /**
     * Fixed styling applied before any data: a white background that initViewWithData may replace,
     * children centred vertically, and 6dp of padding on the left and right only.
     */
    init {
        setRadius(20)
        setBackgroundColor(Color.WHITE)
        orientation = LinearLayout.HORIZONTAL
        setVerticalGravity(Gravity.CENTER_VERTICAL)
        setPadding(DisplayUtil.dipToPixel(6f), 0, DisplayUtil.dipToPixel(6f), 0)
    }

    /**
     * Reads the optional keys icon, text, color, backgroundColor, arrowIcon and url. A missing or
     * empty key only skips its own part of the banner.
     */
    fun initViewWithData(data: JSONObject) {
        val icon = data.getString("icon")
        // The icon is a 16dp square, and FIT_XY stretches the image to fill it whatever its aspect
        // ratio.
        if (!TextUtils.isEmpty(icon)) {
            val iconView = TUrlImageView(context)
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            val params = LinearLayout.LayoutParams(DisplayUtil.dipToPixel(16f), DisplayUtil.dipToPixel(16f))
            iconView.setImageUrl(icon)
            addView(iconView, params)
        }
        var builder = SpannableStringBuilder()
        val text = data.getJSONArray("text")
        val colors = data.getJSONArray("color")
        val bgColor = data.getString("backgroundColor")
        val arrorIcon = data.getString("arrowIcon")
        // text and color are parallel arrays. If either is missing or their sizes differ, no text
        // view is added at all. Example: text ["Save ", "20%"] with color ["#333333", "#FF5000"]
        // gives spans over 0..5 and 5..8.
        if (text != null && colors != null && text.size == colors.size) {
            var index = 0
            var start = 0
            for (i in text) {
                val color = colors[index]
                // A pair where either entry is not a String is skipped, but index still advances
                // so later pairs stay aligned. start only grows by text that was actually
                // appended, so span offsets match the builder.
                if (i is String && color is String) {
                    builder.append(i)
                    // An unparsable colour leaves that piece appended in the TextView's default
                    // colour instead of dropping it.
                    try {
                        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(color))
                        builder.setSpan(foregroundColorSpan, start, start + i.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                    }
                    start += i.length
                }
                index++
            }
            val tmp = TextView(context)
            tmp.textSize = 12f
            tmp.text = builder
            tmp.setPadding(DisplayUtil.dipToPixel(5f), 0, 0, 0)
            addView(tmp)
        }
        // An invalid colour string is ignored, so the white background from init stays.
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: IllegalArgumentException) {
            }
        }

        val url = data.getString("url")
        // The arrow icon and click handling depend on url. An arrowIcon without a url is not
        // shown.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(arrorIcon)) {
                val iconView = TUrlImageView(context)
                iconView.scaleType = ImageView.ScaleType.CENTER_CROP
                val params = LinearLayout.LayoutParams(DisplayUtil.dipToPixel(12f), DisplayUtil.dipToPixel(12f))
                params.leftMargin = DisplayUtil.dipToPixel(4f)
                iconView.setImageUrl(arrorIcon)
                addView(iconView, params)
            }
            // The URL string is parsed again on every tap and passed to the navigator.
            setOnClickListener { Navn.from().to(Uri.parse(url)) }
        }
    }

}
