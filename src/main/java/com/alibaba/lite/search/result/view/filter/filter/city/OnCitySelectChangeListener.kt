/*
 * Receives whether any province now has a selection, and the view's filter position.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

interface OnCitySelectChangeListener {

    fun citySelectChange(isSelect: Boolean, parentPosition: Int);

}
