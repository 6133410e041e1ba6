/*
 * Holds the filter list and the outgoing FilterModel as LiveData and routes clicks and exposures
 * to ImageFilterTrackModel. initData should run first, since it fills the list and the track info
 * that every tracking call reads; before that, events go out without spm-cnt. Each selection
 * change rewrites the constructor's FilterModel from the current list and republishes it.
 */
package com.alibaba.lite.search.result.view.filter.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo

class ImageFilterViewModel(private val paramsFilterModel: FilterModel?) : ViewModel() {

    private var snTrackInfo: TrackInfoDo? = null

    private val filterDataModel: ImageFilterDataConvert = ImageFilterDataConvert()

    private val filterTrackModel: ImageFilterTrackModel = ImageFilterTrackModel()

    private val _snFilterList = MutableLiveData<List<ImageFilterBean>>()
    val snFilterList: LiveData<List<ImageFilterBean>> get() = _snFilterList

    private val _filterParam = MutableLiveData<FilterModel>()
    val filterParam: LiveData<FilterModel> get() = _filterParam


    fun initData(data: JSONObject) {
        filterDataModel.convertSNFilterBean(data) { snFilterBeans: List<ImageFilterBean>?, trackInfoDO: TrackInfoDo? ->
            _snFilterList.value = snFilterBeans
            snTrackInfo = trackInfoDO
        }
    }

    /**
     * 点击单个筛选按钮
     */
    fun clickSingleFilter(filterBean: ImageFilterBean, position: Int) {
        filterDataModel.clickSingleFilter(filterBean)
        // The data model toggles the bean first; because isSingleItem is true the reset flag is
        // not consulted and an item click event is sent.
        snFilterSelectChange(filterBean, position, !filterBean.isSelected, true)
    }


    /**
     * 组件原始１级筛选点击行为埋点
     */
    fun snItemClickTrack(filterBean: ImageFilterBean, position: Int) {
        filterTrackModel.snItemClick(snTrackInfo, filterBean, position)
    }

    /**
     * 点击筛选的按钮
     */
    fun snFilterSelectChange(filterBean: ImageFilterBean, position: Int, isReset: Boolean, isSingleItem: Boolean = false) {
        // Rewrites the FilterModel from the current list and republishes the same instance; a null
        // model publishes nothing but tracking still runs. Non-single changes send a cancel event
        // when isReset is true and a confirm event otherwise.
        filterDataModel.updateFilterModel(paramsFilterModel, _snFilterList.value)
        paramsFilterModel?.run { updateFilterParam(this) }

        if (isSingleItem) {
            filterTrackModel.snItemClick(snTrackInfo, filterBean, position)
        } else {
            if (isReset) {
                filterTrackModel.snCancelClick(snTrackInfo, filterBean, position)
            } else {
                filterTrackModel.snConfirmClick(snTrackInfo, filterBean, position)
            }
        }
    }

    /**
     * 搜索全静态筛选完毕后回调的入参筛选，将这个信息给到数据的最终使用者
     */
    fun updateFilterParam(filterParam: FilterModel) {
        _filterParam.value = filterParam
    }

    /**
     * 组件内的第一维标签在展示时候的埋点
     */
    fun snPopGroupExpose(filterBean: ImageFilterBean?, position: Int) {
        filterTrackModel.snGroupExpose(snTrackInfo, filterBean, position)
    }

    /**
     * 组件内的真实item在展示的时候的埋点
     */
    fun valueExpose(filterBean: ImageFilterBean?, position: Int) {
        filterTrackModel.snItemExpose(snTrackInfo, filterBean, position)
    }

}
