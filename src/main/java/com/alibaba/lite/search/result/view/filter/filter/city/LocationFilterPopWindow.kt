/*
 * Shows a full-width popup around a RightCityView for picking provinces and cities, and reports
 * the outcome through onSubmit. setData must run before either button is tapped, because both
 * handlers read the lateinit cityFilterBean. Reset passes the cities it cleared with true as the
 * last argument, confirm passes the cities whose selection changed with false, and both then
 * dismiss. Tapping the background view only dismisses, reporting nothing.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

class LocationFilterPopWindow(
    var context: Context,
    private val onSubmit: (ArrayList<ImageFilterBean>, ImageFilterBean, Boolean) -> Unit
) : PopupWindow(context) {
    private lateinit var bgView:View
    private lateinit var cityView: RightCityView
    private lateinit var resetBtn: TextView
    private lateinit var confirmBtn: TextView

    /**
     * Set in setData; reading it before setData throws UninitializedPropertyAccessException.
     */
    private lateinit var cityFilterBean: ImageFilterBean
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.quick_image_filter_city_pop,null)
        cityView = contentView.findViewById(R.id.pop_window_cityview)
        resetBtn = contentView.findViewById(R.id.pop_window_city_reset)
        confirmBtn = contentView.findViewById(R.id.pop_window_city_confirm)

        val leftProvinceMask = contentView.findViewById<View>(R.id.left_province_mask)
        val rightCityMask = contentView.findViewById<View>(R.id.right_city_mask)
        // The same 80-unit width RightCityView gives its province list, so the left mask spans the
        // province column and the right mask starts right after it.
        val px = ScreenTool.getPx(this.context, "80", -1)
        leftProvinceMask.getLayoutParams().width = px
        (rightCityMask.getLayoutParams() as FrameLayout.LayoutParams).leftMargin = px
        bgView = contentView.findViewById(R.id.view_bg)

        initLinstener()

        width = context.resources.displayMetrics.widthPixels
        this.contentView = contentView

        // 设置弹窗可触摸、可获取焦点，点击外部可关闭
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        // 设置透明背景
        setBackgroundDrawable(ColorDrawable(0))
    }

    private fun initLinstener() {
        bgView.setOnClickListener {
            dismiss()
        }
        resetBtn.setOnClickListener {
            val resetData = cityView.reset()
            onSubmit.invoke(resetData,cityFilterBean,true)
            dismiss()
        }
        confirmBtn.setOnClickListener {
            val updateData = cityView.submit()
            onSubmit.invoke(updateData,cityFilterBean,false)
            dismiss()
        }
    }

    /**
     * Passes 0 as the view's filter position, which it reports to its select-change listener; the
     * view is only filled when children is an ArrayList.
     */
    fun setData(filterBean: ImageFilterBean) {
        cityFilterBean = filterBean
        val list = filterBean.children
        if (list is ArrayList<*>) {
            cityView.setData(filterBean,0)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

}
