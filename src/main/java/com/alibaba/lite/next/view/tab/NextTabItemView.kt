/*
 * Renders one tab as an inflated layout whose title TextView changes size and weight with
 * selection. update sets the text and gives the "商机推荐" tab a fixed color and size. setSelected
 * then switches the title between 16sp bold and 15sp normal.
 */
package com.alibaba.lite.next.view.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.lite.R
import com.alibaba.wireless.dpl.component.tab.biz.TabV2
import com.alibaba.wireless.dpl.component.tab.biz.TabViewV2

class NextTabItemView(context: Context) : ConstraintLayout(context), TabViewV2.ICustomView {

    var tabTitle: TextView? = null;

    override fun getContentView(): View {
        return this;
    }

    fun setMinWidthCustom(width: Int) {
        tabTitle?.minWidth = width
    }

    /**
     * The layout must contain a view with id tab_title; otherwise tabTitle stays null, and every
     * later title change is skipped through the safe calls.
     */
    init {
        inflate(context, R.layout.layout_next_tab_view, this)
        tabTitle = findViewById(R.id.tab_title);
    }

    override fun update(tab: TabV2?) {
        tabTitle?.text = tab?.text
        if (TextUtils.equals("商机推荐", tab?.text)) {
            tabTitle?.setTextColor(Color.parseColor("#ffC77012"))
            tabTitle?.textSize = 16F
        }
    }

    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        if (isSelected) {
            tabTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // On Android 9 and later, the second setTypeface call with weight 700 replaces the
            // bold style set by the first; older versions get only the style flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0
                tabTitle?.setTypeface(null, Typeface.BOLD)
                tabTitle?.setTypeface(Typeface.create(null, 700, false))
            } else {
                tabTitle?.setTypeface(null, Typeface.BOLD)
            }
        } else {
            tabTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0
                tabTitle?.setTypeface(null, Typeface.NORMAL)
                tabTitle?.setTypeface(Typeface.create(null, 400, false))
            } else {
                tabTitle?.setTypeface(null, Typeface.NORMAL)
            }
        }
    }
}
