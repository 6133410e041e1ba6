/*
 * Builds analytics parameter maps for an image-search filter panel and sends them as exposure or
 * click events through DataTrack. Every public method starts from getCommonUTArgs, which derives
 * an spm-cnt value from the track info's spmd and a c/d point pair, then adds filter-specific
 * fields before sending. Selected names and ids are flattened into strings where groups are joined
 * by ";" and parent and child by "_". Exposure of a single item is reported once per bean, using a
 * flag stored on the bean itself.
 */
package com.alibaba.lite.search.result.view.filter.filter

import android.text.TextUtils
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.ut.DataTrack

class ImageFilterTrackModel {

    private val TAG = "ImageFilterTrackModel"

    private val GROUP_DIVIDER_STR = ";"
    private val PARENT_CHILD_DIVIDER_STR = "_"

    /**
     * 四维表埋点的一级Key
     */
    private val ISE_SN_ITEM = "ise_sn_item"
    private val SE_SN_GROUP_EXPO = "ise_sn_groupExpo"
    private val SE_SN_GROUP_CANCEL = "ise_sn_groupCancel"
    private val SE_SN_GROUP_CONFIRM = "ise_sn_groupConfirm"

    /**
     * c位点值
     */
    private val SN_POINT_C = "sn"
    private val SN_GROUP_POINT_C = "sn_group"

    fun snItemExpose(
        trackInfo: TrackInfoDo?,
        filterBean: ImageFilterBean?,
        position: Int
    ) {
        // The isExposed flag on the bean makes this a one-time event: the first call sets it and
        // later calls return here. A null bean is never marked, so every such call still sends.
        if (filterBean?.isExposed == true) {
            return
        }
        filterBean?.isExposed = true

        val utParams: HashMap<String, String> = getCommonUTArgs(trackInfo, SN_POINT_C, "0")
        (trackInfo?.expoData)?.let {
            utParams["expo_data"] = it
        }
        utParams["sn_position"] = position.toString()
        utParams["sn_id"] = filterBean?.id ?: ""
        utParams["sn_name"] = filterBean?.name ?: ""

        DataTrack.getInstance().viewExpose("", ISE_SN_ITEM, 0, utParams)
    }

    /**
     * 真是的筛选item计费的点击 组件内的3级点击
     */
    fun snItemClick(
        trackInfo: TrackInfoDo?,
        filterBean: ImageFilterBean?,
        position: Int
    ) {
        val utParams: HashMap<String, String> = getCommonUTArgs(trackInfo, SN_POINT_C, "0")

        utParams["sn_position"] = position.toString()
        filterBean?.run {
            utParams["sn_id"] = id ?: ""
            utParams["sn_name"] = name ?: ""
            utParams["selected"] = isSelected.toString()
        }
        // Generic "click" args are merged first and then the id-specific "click_<id>" args, so on
        // a shared key the id-specific value wins, and both can overwrite sn_position, sn_id,
        // sn_name or selected set above.
        trackInfo?.run {
            (getClickArgs("click") as? Map<String, String>)?.let {
                if (it.isNotEmpty()) {
                    utParams.putAll(it)
                }
            }
            addClickIdArgs(trackInfo, filterBean?.id, utParams)
        }

        DataTrack.getInstance().viewClick("", ISE_SN_ITEM, utParams)
    }

    /**
     * 入参组件的一级标签展示埋点
     */
    fun snGroupExpose(
        trackInfo: TrackInfoDo?,
        filterBean: ImageFilterBean?,
        position: Int
    ) {
        val utParams = getCommonUTArgs(trackInfo, SN_GROUP_POINT_C, "0")
        (trackInfo?.expoData)?.let {
            utParams["expo_data"] = it
        }
        (filterBean?.type ?: "").let {
            var allNameAndId = ""
            // Tree and price groups send no sub-name list; other types list every child, selected
            // or not, e.g. parent "Color" with children "Red" and "Blue" gives
            // "Color_Red;Color_Blue". A bean without children lists just its own name, and the key
            // is left out when the result is empty.
            if (("tree-choice" != it) && ("price-choice" != it)) {
                allNameAndId = getAllNameAndIdExpose(filterBean).second ?: ""
            }
            utParams["filter_name"] = filterBean?.name ?: ""
            utParams["filter_id"] = filterBean?.id ?: ""
            utParams["filter_position"] = position.toString()
            if (!TextUtils.isEmpty(allNameAndId)) {
                utParams["filter_sub_name_list"] = allNameAndId
            }
        }

        DataTrack.getInstance().viewExpose("", SE_SN_GROUP_EXPO, 0, utParams)
    }


    /**
     * 点击组件确认按钮的提交埋点
     */
    fun snConfirmClick(
        trackInfo: TrackInfoDo?,
        filterBean: ImageFilterBean?,
        position: Int
    ) {
        val utParams = getCommonUTArgs(trackInfo, SN_GROUP_POINT_C, "confirm")
        (filterBean?.type ?: "").let {
            var clickArg = ""
            // Price ranges become start and end parts joined by ";": min "10" and max "50" give
            // "priceStart_10;priceEnd_50", only max "50" gives "priceEnd_50", and neither gives an
            // empty clk_info.
            if ("price-choice" == it) {
                var tempStr = ""
                if ((filterBean?.min ?: "").isNotEmpty()) {
                    tempStr += "priceStart_${filterBean?.min}"
                }
                if (!TextUtils.isEmpty(tempStr) && (filterBean?.max ?: "").isNotEmpty()) {
                    tempStr += GROUP_DIVIDER_STR
                }
                if ((filterBean?.max ?: "").isNotEmpty()) {
                    tempStr += "priceEnd_${filterBean?.max}"
                }
                clickArg = tempStr
            } else if (filterBean != null) {
                var allName = ""
                var allId = ""

                // For a tree, each second-level child is checked with the top group's name passed
                // down, so a selected grandchild is recorded as "Top_Grandchild" rather than under
                // its direct parent; other types check the bean itself.
                if ("tree-choice" == it) {
                    filterBean.children?.forEach { childItem ->
                        val pair = getSelectNameAndIdClick(allName, allId, childItem, filterBean.name ?: "")
                        allId = pair.first
                        allName = pair.second
                    }
                } else {
                    allName = getSelectNameAndIdClick(allName, allId, filterBean).second
                }
                clickArg = allName
            }
            utParams["clk_info"] = clickArg
        }

        trackInfo?.run {
            (getClickArgs("click") as? Map<String, String>)?.let {
                if (it.isNotEmpty()) {
                    utParams.putAll(it)
                }
            }
            addClickIdArgs(trackInfo, filterBean?.id, utParams)
        }
        DataTrack.getInstance().viewClick("", SE_SN_GROUP_CONFIRM, utParams)
    }

    /**
     * 点击组件重置按钮的提交埋点
     */
    fun snCancelClick(
        trackInfo: TrackInfoDo?,
        filterBean: ImageFilterBean?,
        position: Int
    ) {
        // Reset sends only the common spm-cnt with d point "cancel", with no click args or filter
        // fields.
        val utParams = getCommonUTArgs(trackInfo, SN_GROUP_POINT_C, "cancel")

        DataTrack.getInstance().viewClick("", SE_SN_GROUP_CANCEL, utParams)
    }


    /**
     * 提交埋点之前的一整套逻辑，返回 (allId, allName)
     *
     * @param topGroupName 一级标签名称
     */
    private fun getSelectNameAndIdClick(
        allName: String,
        allId: String,
        filterBean: ImageFilterBean,
        topGroupName: String = ""
    ): Pair<String, String> {
        // Works on copies of the running strings and returns them as (allId, allName), so callers
        // thread both values through successive calls. Nothing is added unless this bean is
        // selected.
        var allName = allName
        var allId = allId

        val filterBeanChildren = filterBean.children
        if (filterBean.isSelected) {
            // A selected leaf adds its own name and id, with ";" before each only if that list
            // already has content.
            if (filterBeanChildren.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(allName)) {
                    allName += GROUP_DIVIDER_STR
                }
                if (!TextUtils.isEmpty(allId)) {
                    allId += GROUP_DIVIDER_STR
                }
                allName += filterBean.name
                allId += filterBean.id
            } else {
                filterBeanChildren?.forEach { childBean ->
                    if (childBean.isSelected) {
                        var childName = childBean.name
                        // A selected child carrying this fixed label is recorded under the
                        // parent's name instead, and a null child name becomes empty so the entry
                        // still gets its group prefix.
                        if ("所有地区" == childBean.name) {
                            childName = filterBean.name
                        }
                        if (childName.isNullOrEmpty()) {
                            childName = ""
                        }

                        // The prefix prefers the caller's top group name, which the tree path
                        // supplies; otherwise the bean's own name is used.
                        val groupName: String = if (!TextUtils.isEmpty(topGroupName)) {
                            topGroupName
                        } else filterBean.name.toString()
                        val childIdDataPair = getChildNameAndId(allName, allId, childName, childBean.id, groupName)
                        allId = childIdDataPair.first
                        allName = childIdDataPair.second
                    }
                }
            }
        }
        return Pair(allId, allName)
    }

    /**
     * 提交埋点曝光信息专用，要把所有Child的埋点一勺烩，返回 (allId, allName)
     */
    private fun getAllNameAndIdExpose(filterBean: ImageFilterBean?): Pair<String?, String?> {
        var allName = ""
        var allId = ""

        if (filterBean?.children?.isNotEmpty() == true) {
            filterBean.children?.forEach { item ->
                val pair = getChildNameAndId(allName, allId, item.name, item.id, filterBean.name)
                allId = pair.first
                allName = pair.second
            }
        } else {
            if (filterBean?.id != null) {
                allId = filterBean.id ?: ""
            }
            if (filterBean?.name != null) {
                allName = filterBean.name ?: ""
            }
        }

        return Pair(allId, allName)
    }

    private fun getChildNameAndId(
        allName: String,
        allId: String,
        childName: String?,
        childId: String?,
        parentName: String?
    ): Pair<String, String> {
        // Names and ids are appended independently: a null child name leaves the name list
        // unchanged while a non-null id still extends the id list. Example: ("Color_Red", "1")
        // plus child "Blue" with id "2" under "Color" returns ("1;2", "Color_Red;Color_Blue").
        var tempAllName = allName
        var tmpAllId = allId
        childName?.let {
            if (!TextUtils.isEmpty(tempAllName)) {
                tempAllName += GROUP_DIVIDER_STR
            }
            tempAllName += "$parentName$PARENT_CHILD_DIVIDER_STR" + childName
        }
        childId?.let {
            if (!TextUtils.isEmpty(tmpAllId)) {
                tmpAllId += GROUP_DIVIDER_STR
            }
            tmpAllId += childId
        }

        return Pair(tmpAllId, tempAllName)
    }

    private fun addClickIdArgs(
        trackInfoDo: TrackInfoDo?,
        id: String?,
        utParams: HashMap<String, String>
    ) {
        var idMap: Map<String, String>? = null
        trackInfoDo?.let {
            // The id-specific args map is looked up only for a non-empty id and merged only when
            // it has entries.
            if (!TextUtils.isEmpty(id)) {
                idMap = it.getClickArgs("click_$id") as? Map<String, String>
            }
            if (idMap != null && idMap!!.isNotEmpty()) {
                utParams.putAll(idMap!!)
            }
        }
    }


    private fun getCommonUTArgs(
        trackInfo: TrackInfoDo?,
        cPoint: String,
        dPoint: String
    ): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap<String, String>()
        // With no track info or spmd the map stays empty and events go out without spm-cnt.
        trackInfo?.spmd?.let {
            params["spm-cnt"] = getSpmCnt(it, cPoint, dPoint)
        }
        return params
    }

    /**
     * 请注意禁止修改API
     */
    private fun getSpmCnt(spmd: String, cPoint: String, dPoint: String): String {
        val splits = spmd.split(".")
        var spmCnt = "a262eq.28111344/similarSearch.$cPoint.$dPoint"
        // With at least three dot-separated parts, the first two are kept and the c and d points
        // replace the rest, e.g. "a.b.c.d" with "sn" and "0" gives "a.b.sn.0"; shorter inputs use
        // the fixed prefix above.
        if (splits.isNotEmpty() && splits.size > 2) {
            spmCnt = splits[0].toString() + "." + splits[1] + "." + cPoint + "." + dPoint
        }
        return spmCnt
    }

}
