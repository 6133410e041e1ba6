/*
 * Builds a small rounded banner row from a JSON object. The constructor sets up a white,
 * horizontal, vertically centered row with side padding; initViewWithData then appends, in order,
 * an optional icon, a text view whose segments each get their own color, and, when a url is
 * present, an optional arrow icon plus a click that navigates to that url. A backgroundColor entry
 * replaces the white. Nothing is removed first, so calling initViewWithData again adds a second
 * set of children.
 */
package com.alibaba.wireless.detail_ng.widget.barrage

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.view.RoundLinearLayout
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

class FloatBannerView : RoundLinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // A radius of 20 replaces the parent's default corner size.
        setRadius(20)
        setBackgroundColor(Color.WHITE)
        orientation = HORIZONTAL
        setVerticalGravity(Gravity.CENTER_VERTICAL)
        setPadding(DisplayUtil.dipToPixel(6f), 0, DisplayUtil.dipToPixel(6f), 0)
    }

    fun initViewWithData(data: JSONObject) {
        val imgUrl = data.getString("icon")
        if(!TextUtils.isEmpty(imgUrl)){
            val iconView = TUrlImageView(context)
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            val iconLayoutParams = LayoutParams(DisplayUtil.dipToPixel(16f), DisplayUtil.dipToPixel(16f))
            iconView.setImageUrl(imgUrl)
            addView(iconView, iconLayoutParams)
        }

        val spannableString = SpannableStringBuilder()
        val richText = data.getJSONArray("text")
        val colors = data.getJSONArray("color")
        val backgroundColor = data.getString("backgroundColor")
        val arrowIcon = data.getString("arrowIcon")

        // Segments and colors are paired by index; if either array is missing or their sizes
        // differ, no text view is added at all.
        if (richText != null && colors != null && richText.size == colors.size) {
            // offset marks where the current segment starts in the built string, e.g. segments
            // "Hi" and "there" get spans 0 to 2 and 2 to 7.
            var offset = 0
            richText.forEachIndexed { index, text ->
                val color = colors[index]
                // A pair where either entry is not a string is skipped and does not advance
                // offset, which keeps later spans aligned with the appended text.
                if(text is String && color is String){
                    spannableString.append(text)
                    // Color.parseColor throws IllegalArgumentException on an unparsable string;
                    // the text then keeps the default color.
                    try {
                        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(color))
                        spannableString.setSpan(foregroundColorSpan, offset, offset + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: IllegalArgumentException) {
                    }
                    offset += text.length
                }
            }

            val textView = TextView(context)
            textView.textSize = 12f
            textView.text = spannableString
            textView.setPadding(DisplayUtil.dipToPixel(5f), 0, 0, 0)
            addView(textView)
        }

        // An unparsable color is ignored, leaving the white from the constructor.
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                this.setBackgroundColor(Color.parseColor(backgroundColor))
            } catch (e: IllegalArgumentException) {
            }
        }

        val url = data.getString("url")
        if (!TextUtils.isEmpty(url)) {
            // The arrow is added only when a url exists, so it appears only on a banner that
            // responds to clicks.
            if (!TextUtils.isEmpty(arrowIcon)) {
                val iconView = TUrlImageView(context)
                iconView.scaleType = ImageView.ScaleType.CENTER_CROP
                val iconLayoutParams = LayoutParams(DisplayUtil.dipToPixel(12f), DisplayUtil.dipToPixel(12f))
                iconLayoutParams.leftMargin = DisplayUtil.dipToPixel(4f)
                iconView.setImageUrl(arrowIcon)
                addView(iconView, iconLayoutParams)
            }
            // The url string is captured now and parsed on each click, then handed to Navn for
            // navigation.
            setOnClickListener {
                Navn.from().to(Uri.parse(url))
            }
        }
    }

}
