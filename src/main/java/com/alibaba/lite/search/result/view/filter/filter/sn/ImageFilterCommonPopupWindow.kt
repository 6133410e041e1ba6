/*
 * Shows a full-width dropdown for one filter group: a three-column grid of options, a min/max
 * price input when the group's type is "price-choice", and reset and confirm buttons. setData must
 * run before any click. It fills the lateinit filterBean and copies each child's isSelected into
 * stateArray, which is the working selection given to the grid adapter and cleared by inputChange.
 * Confirm writes stateArray and the typed price back onto the beans, and reset clears them. Both
 * then pass the changed beans, the group bean and a reset flag to onSubmit, and dismiss. Tapping
 * the background view dismisses without submitting.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.search.common.MultiItemDecoration
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.dinamic.property.ScreenTool

/**
 * onSubmit receives the beans whose state changed, the group bean itself, and true for reset or
 * false for confirm; it is called once per button tap, just before dismiss.
 */
class ImageFilterCommonPopupWindow(
    val context: Context?,
    private var onSubmit: (
        list: ArrayList<ImageFilterBean>,
        leafFather: ImageFilterBean,
        isReset: Boolean
    ) -> Unit
) : PopupWindow(context),
    View.OnClickListener,
    ImagePriceDoubleInput.OnPriceInputChangeListener {
    private lateinit var rlPopContent: RelativeLayout
    private lateinit var llFilterContent: LinearLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var priceDoubleInput: ImagePriceDoubleInput
    private lateinit var outSideBg: View
    private lateinit var btnRest: TextView
    private lateinit var btnSure: TextView
    private lateinit var llBtnContent: LinearLayout

    /**
     * Working selection, one entry per child in the same order; in this class the beans only
     * change on confirm or reset, so closing through the background leaves them as they were.
     */
    private val stateArray = ArrayList<Boolean>()
    /**
     * Null when the group has no children or they are not held in an ArrayList; the grid is then
     * hidden, and reset and confirm skip the child loop.
     */
    private var children: ArrayList<ImageFilterBean>? = null
    private lateinit var filterBean: ImageFilterBean
    private lateinit var commonAdapter: ImageFilterCommonPopAdapter

    private var isPriceType = false

    init {
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.quick_image_filter_pop_list_btn, null)

        //根布局
        llFilterContent = contentView.findViewById(R.id.ll_filter_content)
        rlPopContent = contentView.findViewById(R.id.rl_pop_content)
        //中间内容
        mRecyclerView = contentView.findViewById(R.id.pop_sn_filter_rv)
        priceDoubleInput = contentView.findViewById(R.id.price_double_input)
        priceDoubleInput.setPriceInputChangeListener(this)
        //底部操作内容
        outSideBg = contentView.findViewById(R.id.pop_sn_filter_bg)
        btnRest = contentView.findViewById(R.id.pop_sn_filter_reset_tv)
        btnSure = contentView.findViewById(R.id.pop_sn_filter_sure_tv)
        llBtnContent = contentView.findViewById(R.id.ll_quick_sn_pop_btn)
        outSideBg.setOnClickListener(this)
        btnRest.setOnClickListener(this)
        btnSure.setOnClickListener(this)

        // Must run after the findViewById calls above, because it touches the lateinit views.
        initWithUnit()

        commonAdapter = ImageFilterCommonPopAdapter(onClickListener = this)
        val layoutManager = GridLayoutManager(context, 3)
        mRecyclerView.addItemDecoration(
                MultiItemDecoration.Builder()
                        .color(Color.TRANSPARENT)
                        .widthAndHeight(ScreenTool.getPx(AppUtil.getApplication(), "9", -1))
                        .build()
        )
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = commonAdapter

        // 得到屏幕宽度
        val dm: DisplayMetrics = context!!.resources.displayMetrics
        // 设置宽度
        width = dm.widthPixels
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        setContentView(contentView)
        isFocusable = true
        val dw = ColorDrawable(0x00000000)
        setBackgroundDrawable(dw)


    }

    fun setMaxHeight(height: Int) {
        rlPopContent.layoutParams.height = height
    }

    /**
     * Sizes from ScreenTool.getPx are applied as raw pixels; the content's bottom padding uses the
     * same value as llBtnContent's height.
     */
    private fun initWithUnit() {
        llFilterContent.setPadding(0, 0, 0, ScreenTool.getPx(AppUtil.getApplication(), "61", -1))
        mRecyclerView.setPadding(
            ScreenTool.getPx(AppUtil.getApplication(), "9", -1),
            ScreenTool.getPx(AppUtil.getApplication(), "5", -1),
            0,
            0
        )
        llBtnContent.layoutParams.height = ScreenTool.getPx(AppUtil.getApplication(), "61", -1)
        val margin = ScreenTool.getPx(AppUtil.getApplication(), "9", -1)
        llBtnContent.setPadding(margin, ScreenTool.getPx(AppUtil.getApplication(), "12", -1), margin, margin)
        btnRest.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenTool.getPx(AppUtil.getApplication(), "16", -1).toFloat()
        )
        btnRest.layoutParams.height = ScreenTool.getPx(AppUtil.getApplication(), "40", -1)
        btnSure.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenTool.getPx(AppUtil.getApplication(), "16", -1).toFloat()
        )
        btnSure.layoutParams.height = ScreenTool.getPx(AppUtil.getApplication(), "40", -1)
    }

    fun setData(filterBean: ImageFilterBean) {
        this.filterBean = filterBean
        // Kept as a field so reset and confirm know whether to handle min and max.
        isPriceType = TextUtils.equals("price-choice", filterBean.type)

        if (isPriceType) {
            priceDoubleInput.visibility = View.VISIBLE
            priceDoubleInput.updateData(filterBean.min, filterBean.max)
        } else {
            priceDoubleInput.visibility = View.GONE
        }


        // Needs a non-empty ArrayList; any other list type is handled like having no children.
        if (!filterBean.children.isNullOrEmpty()
            && filterBean.children is ArrayList<ImageFilterBean>
        ) {
            mRecyclerView.visibility = View.VISIBLE
            // Cleared before refilling so entries from an earlier group don't shift the indexes.
            stateArray.clear()
            children = filterBean.children as ArrayList<ImageFilterBean>?
            children?.forEach {
                stateArray.add(it.isSelected)
            }
            // stateArray itself is passed, and inputChange later clears its entries in place.
            commonAdapter.updateData(children!!, stateArray, filterBean.isExclType, isPriceType)
        } else {
            mRecyclerView.visibility = View.GONE
            children = null
        }

    }


    override fun onClick(v: View?) {
        v?.run {
            // Option cells are told apart by an Int tag, which is used as the child index. The
            // size checks keep it in range.
            if (tag is Int) {
                //点击了选项
                val index = tag as Int
                // For price groups, tapping an option marked selected in stateArray copies that
                // child's min and max into the price input.
                if (TextUtils.equals("price-choice", filterBean.type)) {
                    if (children != null && children!!.isNotEmpty() &&
                            index < stateArray.size && stateArray[index]
                    ) {
                        children?.get(index)?.run {
                            priceDoubleInput.updateData(this.min, this.max)
                        }
                    }
                }
                return
            }

            // Background tap dismisses without calling onSubmit.
            if (id == R.id.pop_sn_filter_bg) {
                dismiss()
                return
            }
            if (id == R.id.pop_sn_filter_reset_tv) {
                onSubmit(restChildState(), filterBean, true)
                dismiss()
                return
            }
            if (id == R.id.pop_sn_filter_sure_tv) {
                onSubmit(changeChildState(), filterBean, false)
                dismiss()
                return
            }
        }
    }


    /**
     * Clears the group and its selected children and returns what changed. For example, a
     * non-price group with A selected and B not returns [A], with A now deselected.
     */
    private fun restChildState(): ArrayList<ImageFilterBean> {
        val newChildren = ArrayList<ImageFilterBean>()
        filterBean.isSelected = false
        filterBean.descTitle = ""

        var priceHasAdd = false
        if (isPriceType) {
            // If a price was set, only the group bean is returned. Its children are still
            // deselected but are not added to the list.
            if (!TextUtils.isEmpty(filterBean.min) || !TextUtils.isEmpty(filterBean.max)) {
                filterBean.min = ""
                filterBean.max = ""
                newChildren.add(filterBean)
                priceHasAdd = true
            }
        }

        children?.forEach {
            if (it.isSelected) {
                it.isSelected = false
                if (!priceHasAdd) {
                    newChildren.add(it)
                }
            }
        }

        return newChildren
    }

    /**
     * Copies the typed price and stateArray onto the beans, then rebuilds the group's isSelected
     * and descTitle. It returns the changed beans: the group bean if its price changed, otherwise
     * each child whose selection flipped.
     */
    private fun changeChildState(): ArrayList<ImageFilterBean> {
        val newChildren = ArrayList<ImageFilterBean>()
        var fatherDesc = ""
        var fatherSelect = false
        var priceHasAdd = false
        if (isPriceType) {
            val priceMap = priceDoubleInput.getPrice()
            val newMin = priceMap["min"]
            val newMax = priceMap["max"]
            // For example, stored min "10" and max "", typed "10" and "50": max differs, so the
            // group bean is added and takes the new values.
            if (newMin != filterBean.min || newMax != filterBean.max) {
                newChildren.add(filterBean)
                priceHasAdd = true
                filterBean.min = newMin
                filterBean.max = newMax
            }
            if (!TextUtils.isEmpty(filterBean.min)
                || !TextUtils.isEmpty(filterBean.max)
            ) {
                fatherSelect = true
                // For example, min "" and max "50" gives "￥0-50".
                fatherDesc = "￥" + (if (TextUtils.isEmpty(newMin)) "0" else newMin) + "-" + newMax
            }
        }
        //同步 子项的选中状态
        if (children != null && stateArray.size == children!!.size) {
            children?.forEachIndexed { index, imageFilterBean ->
                //状态有发生了改变
                if (imageFilterBean.isSelected != stateArray[index]) {
                    imageFilterBean.isSelected = stateArray[index]
                    // When the group bean already stands for a price change, changed children are
                    // updated but not listed, the same as in restChildState.
                    if (!priceHasAdd) {
                        newChildren.add(imageFilterBean)
                    }
                }
                if (imageFilterBean.isSelected) {
                    fatherSelect = true
                    val name = imageFilterBean.name
                    // Only non-price groups list names: with A and C selected the text is "A/C". A
                    // price group keeps its price text.
                    if (name != null && !isPriceType) {
                        fatherDesc = if (TextUtils.isEmpty(fatherDesc)) name else "$fatherDesc/$name"
                    }
                }
            }
        }


        //给父项增加 选中描述
        filterBean.isSelected = fatherSelect
        filterBean.descTitle = fatherDesc

        return newChildren
    }

    /**
     * Typing a price deselects every option, so a following confirm applies only the typed range.
     * The adapter is refreshed even when stateArray is empty.
     */
    override fun inputChange() {
        //重置
        if (stateArray.isNotEmpty()) {
            for (i in stateArray.indices) {
                stateArray[i] = false
            }
        }
        commonAdapter.notifyDataSetChanged()
    }
}
