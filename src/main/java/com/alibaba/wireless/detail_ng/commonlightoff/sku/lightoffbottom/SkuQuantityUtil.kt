/*
 * Adjusts a quantity the buyer typed to fit an SkuItem's minimum, maximum and step, and returns
 * the result as a string. It shows a toast whenever it has to change the value. computeQuantity is
 * the entry point: the step message comes from the optional SkuQuantityTextData, and the minimum
 * message is built here and shown through setQuantity.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom

import android.text.TextUtils

import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuQuantityTextData
import com.alibaba.wireless.util.ToastUtil

object SkuQuantityUtil {

    var firstUpdate = true

    /**
     * 计算合法的数量
     * @param skuItem sku数据
     * @param texts sku的文案
     * @param tvQuantity 数量的字符串
     * @return 返回合法的数量
     * */
    fun computeQuantity(skuItem: SkuItem, texts: SkuQuantityTextData?,tvQuantity : String): String {
        val MIN_QUANTITY = skuItem.minQuantity
        val MAX_QUANTITY = skuItem.maxQuantity
        val step = skuItem.step
        val unit = skuItem.unit
        val sell_unit = skuItem.sellUnit
        val exceedMax = texts?.moreThanMaxText
        val notStep = texts?.nonStepText
        var retStr: String = tvQuantity
        // An empty input becomes one step, for example "3" when the step is 3.
        if (TextUtils.isEmpty(retStr)) {
            retStr = step.toString()
        } else {
            val quantity = retStr.toInt()
            // The maximum is checked before the minimum, and any value at or above it rounds down
            // to a multiple of the step. With max 10 and step 3, both 10 and 12 give count 3 and
            // surplus 1, so a toast shows and "9" is returned.
            if (quantity == MAX_QUANTITY) {
                val count = quantity / step
                val surplus = quantity % step
                if (surplus != 0) {
                    ToastUtil.showToast(notStep)
                }
                retStr = (count * step).toString()
            } else if (quantity > MAX_QUANTITY) {
                val count = MAX_QUANTITY / step
                val surplus = MAX_QUANTITY % step
                if (surplus != 0) {
                    ToastUtil.showToast(notStep)
                }
                retStr = (count * step).toString()
            } else if (quantity < MIN_QUANTITY) {
                retStr = MIN_QUANTITY.toString()

                setQuantity(MIN_QUANTITY, "最小购买数量为" + MIN_QUANTITY + "件")
            } else {
                val count = quantity / step
                val surplus = quantity % step
                // A value below one step rises to one step: with step 3 and minimum 1, an input of
                // 2 returns "3". Zero reaches this point only when the minimum is 0 or less, and
                // is then returned unchanged.
                if (quantity < step) {
                    if (quantity == 0) {
                        return retStr
                    }
                    retStr = step.toString()
                    ToastUtil.showToast(notStep)

                } else {
                    // Values that are not on the step round down: with step 3, an input of 7
                    // returns "6".
                    if (surplus != 0) {
                        ToastUtil.showToast(notStep)
                        retStr = (count * step).toString()
                    }
                }
            }
        }
        return retStr
    }

    private fun setQuantity(quantity: Int, toastNumberStr: String?) {
        ToastUtil.showToast(toastNumberStr)
    }

}
