/*
 * Styles a ButtonView variant from a button model: the background comes from the model's color and
 * image, and one of two action icons is picked with a size to match. This bindData takes offer
 * detail data as well, and it sets only the background and the action icon.
 */
package com.alibaba.wireless.detail_dx.bottombar.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.util.DisplayUtil

/**
 * ODMenu按钮的默认样式
 */
class MenuODAddCartButton : ButtonView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bindData(item: ButtonItemModel?, offerDetailData: DXOfferDetailData?) {
        // item must be non-null, since the !! throws otherwise. Color.parseColor throws on a
        // string it rejects; the catch keeps the background as it was.
        if (!TextUtils.isEmpty(item!!.backColor)) {
            try {
                setBackgroundColor(Color.parseColor(item.backColor))
            } catch (e: Exception) {
                //no op, 防止颜色非法导致的crash
            }
        }
        // The image is applied after the color, so an item can set both.
        if (!TextUtils.isEmpty(item.backImg)) {
            setBackgroundImage(item.backImg)
        }

        // This is an exact string compare: "#fde034" in lower case takes the else branch even
        // though it parses to the same color.
        if (item.backColor == "#FDE034") {
            // The icon is 22×22 dp here and 26×22 dp in the else branch, centered vertically in
            // both cases. Replacing layoutParams this way assumes the icon's parent is a
            // LinearLayout.
            this.actionIcon.layoutParams = LinearLayout.LayoutParams(
                            DisplayUtil.dipToPixel(22f),
                            DisplayUtil.dipToPixel(22f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setActionIcon("https://gw.alicdn.com/imgextra/i3/O1CN01CQZvUP1Yz8DmOxvV0_!!6000000003129-2-tps-44-44.png")
        } else {
            this.actionIcon.layoutParams = LinearLayout.LayoutParams(
                            DisplayUtil.dipToPixel(26f),
                            DisplayUtil.dipToPixel(22f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setActionIcon("https://gw.alicdn.com/imgextra/i2/O1CN01erMtHv1sWXoRKXMeE_!!6000000005774-2-tps-52-44.png")
        }
    }
}
