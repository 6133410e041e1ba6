/*
 * Shows a pair of minimum and maximum price fields for the image filter popup. initView inflates
 * the layout, puts the decimal-digits filter on both EditTexts and sets their sizes in code.
 * updateData must run after construction. It normalizes the incoming strings into minPriceTitle
 * and maxPriceTitle, then rebinds a TextWatcher on each field. From then on each watcher copies
 * the trimmed user text back into those fields and calls onPriceStateListener. getPrice reads the
 * same two fields, clears them when both are zero, swaps them when min is greater than max, and
 * returns them under the keys "min" and "max".
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.alibaba.lite.R
import com.alibaba.lite.search.common.DecimalDigitsInputFilter
import com.taobao.android.dinamic.property.ScreenTool

class ImagePriceDoubleInput: LinearLayout {


    /**
     * The other two constructors delegate here, so initView runs once per instance and the
     * lateinit fields are set before any other method uses them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * Both titles are written by updateData, by the watchers on every edit, and again by getPrice.
     */
    internal var onPriceStateListener: OnPriceInputChangeListener? = null
    internal var minPriceTitle: String? = ""
    internal var maxPriceTitle: String? = ""
    private lateinit var minEt:EditText
    private lateinit var maxEt:EditText


    fun initView(context: Context){
        val filters = arrayOf<InputFilter>(DecimalDigitsInputFilter()) // 限制小数点位数
        // Inflates into this view itself, so the findViewById calls below find the inflated
        // children.
        inflate(context, R.layout.quick_image_filter_pop_sn_price_input, this)
        val rangeContainerLayout = findViewById<LinearLayout>(R.id.popup_window_price_range)
        val middleView = findViewById<View>(R.id.view_middle)
        minEt = findViewById<EditText>(R.id.popup_window_price_range_min_price)
        minEt.filters = filters
        maxEt = findViewById<EditText>(R.id.popup_window_price_range_max_price)
        maxEt.filters = filters

        // Padding, heights, margins and text size are set in code from ScreenTool.getPx values;
        // text size uses COMPLEX_UNIT_PX so the returned number is applied unscaled.
        rangeContainerLayout.setPadding(
            ScreenTool.getPx(context, "9", -1), ScreenTool.getPx(
                context,
                "14",
                -1
            ), ScreenTool.getPx(context, "9", -1), 0
        )

        minEt.layoutParams.height = ScreenTool.getPx(context, "33", -1)
        minEt.setPadding(ScreenTool.getPx(context, "8", -1), 0, ScreenTool.getPx(context, "8", -1), 0)
        minEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "13", -1).toFloat())

        middleView.layoutParams.width = ScreenTool.getPx(context, "6", -1)
        middleView.layoutParams.height = ScreenTool.getPx(context, "1", -1)
        // The margins are changed in place on the middle view's existing LayoutParams object.
        val middleViewParams = middleView.layoutParams as LinearLayout.LayoutParams
        middleViewParams.leftMargin = ScreenTool.getPx(context, "18", -1)
        middleViewParams.rightMargin = ScreenTool.getPx(context, "18", -1)

        maxEt.layoutParams.height = ScreenTool.getPx(context, "33", -1)
        maxEt.setPadding(ScreenTool.getPx(context, "8", -1), 0, ScreenTool.getPx(context, "8", -1), 0)
        maxEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "13", -1).toFloat())

    }

    fun setPriceInputChangeListener(listener: OnPriceInputChangeListener){
        onPriceStateListener = listener
    }


    interface OnPriceInputChangeListener {
        fun inputChange()
    }


    val MIN_PRICE = "minPrice" // 最小金额
    private val MAX_PRICE = "maxPrice" // 最大金额


    /**
     * An empty or unparsable string leaves its number at 0.0, so it passes the >= 0 check and is
     * stored as given. Only a negative number keeps the previous title: min "5" with max "-3" sets
     * minPriceTitle to "5" and leaves maxPriceTitle unchanged.
     */
    fun updateData(min: String?, max: String?){
        var minNum = 0.0
        var maxNum = 0.0
        if (!TextUtils.isEmpty(min)) {
            try {
                minNum = min!!.toDouble()
            } catch (e: Exception) {
            }
        }
        if (minNum >= 0) {
            minPriceTitle = min
        }
        if (!TextUtils.isEmpty(max)) {
            try {
                maxNum = max!!.toDouble()
            } catch (e: Exception) {
            }
        }
        if (maxNum >= 0) {
            maxPriceTitle = max
        }
        // Both values at zero, including both empty or both unparsable, clears both titles, so min
        // "0" with max "" shows two empty fields.
        if (minNum == 0.0 && maxNum == 0.0) {
            minPriceTitle = ""
            maxPriceTitle = ""
        }
        // Runs on every update, so the fields show the new titles and each gets a fresh watcher.
        addTextWatcher(MIN_PRICE, minEt)
        addTextWatcher(MAX_PRICE, maxEt)
    }


    fun addTextWatcher(key : String, editText: EditText){
        // The tag holds the watcher from the previous call. Removing it before setText keeps the
        // programmatic text from reaching the listener, and the new watcher is only added after
        // setText.
        val textWatcher = editText.tag
        if(textWatcher is TextWatcher){
            editText.removeTextChangedListener(textWatcher)
        }
        if (TextUtils.equals(MIN_PRICE, key)) {
            editText.setText(minPriceTitle)
        } else if (TextUtils.equals(MAX_PRICE, key)) {
            // A max of exactly "0.0" is shown as an empty field.
            editText.setText(if (TextUtils.equals("0.0", maxPriceTitle)) "" else maxPriceTitle)
        } else {
            editText.setText("")
        }
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Drops leading and trailing characters whose code is at or below a space: st
                // advances past the leading ones, then et walks back past the trailing ones. " 12
                // " gives st=1, et=2 and "12"; an all-blank string ends with st>et and yields "".
                val string = editText.text.toString()
                val len = string.length
                var st = 0
                var et = len - 1
                var check = false
                while (st <= et) {
                    // 判断首尾字符是否为空白
                    val judge = string[if (check) et else st].code <= ' '.code
                    if (!check) {
                        if (judge) {
                            st++
                        } else {
                            check = true
                        }
                    } else {
                        if (judge) {
                            et--
                        } else {
                            break
                        }
                    }
                }
                val trim = string.subSequence(st, et + 1).toString()
                // Any key other than MIN_PRICE writes the max title.
                if (TextUtils.equals(MIN_PRICE, key)) {
                    minPriceTitle = trim
                } else {
                    maxPriceTitle = trim
                }
                // Fires after the title is stored, so the listener sees the edited value through
                // getPrice.
                onPriceStateListener?.inputChange()
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher // 保存监听，下次更新数据前移除
    }


    /**
     * This also rewrites minPriceTitle and maxPriceTitle, so the normalized values remain for
     * later calls.
     */
    fun getPrice() : HashMap<String, String>{
        val price = HashMap<String, String>()
        var minNum = 0.0
        var maxNum = 0.0
        if (!TextUtils.isEmpty(minPriceTitle)) {
            try {
                minNum = minPriceTitle!!.toDouble()
            } catch (e: Exception) {
            }
        }
        if (!TextUtils.isEmpty(maxPriceTitle)) {
            try {
                maxNum = maxPriceTitle!!.toDouble()
            } catch (e: Exception) {
            }
        }
        // For example, min "" with max "0" both parse to 0.0, so both become empty and the map
        // holds "" for each key.
        if (minNum == 0.0 && maxNum == 0.0) {
            minPriceTitle = ""
            maxPriceTitle = ""
        }
        // Swaps only when both titles are non-empty, comparing the parsed numbers (an unparsable
        // side counts as 0.0): min "50" with max "20" returns min "20" and max "50".
        if (!TextUtils.isEmpty(minPriceTitle) && !TextUtils.isEmpty(maxPriceTitle) && minNum > maxNum) {
            val temp = minPriceTitle
            minPriceTitle = maxPriceTitle
            maxPriceTitle = temp
        }
        price["min"] = if (minPriceTitle == null) "" else minPriceTitle!!
        val max = if (maxPriceTitle == null) "" else maxPriceTitle!!
        price["max"] = max
        return price
    }
}
