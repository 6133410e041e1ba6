/*
 * Builds a row of tabs for the big-image viewer from a JSON main-image model, one tab each for
 * video, picture and sku images, plus extra buttons when a custom frame type is set. The public
 * bindData counts the items for each tab, drops empty tabs and flattens the rest into tabList, so
 * each media item gets one TabLayoutDataModel holding its tab and its position in that tab. One
 * ODMutableTabView is built per remaining tab, and changeTabFromIndex maps a flat item index back
 * to its tab to highlight it. Clicks go to the TabLayoutListener, and currentTabType, written by
 * both clicks and index changes, makes a click on the active tab do nothing.
 */
package com.alibaba.wireless.detail_ng.components.bigimage

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODUtils

// ========================================================
// Mutable/**/Tab/**/Layout
// ========================================================
class ODMutableTabLayout : FrameLayout {

    /**
     * itemIndex is the flat index of the clicked tab's first item, groupIndex is the tab's
     * position among non-empty tabs, and tabKey is its key.
     */
    interface TabLayoutListener {

        fun onTabLayoutClick(itemIndex: Int, groupIndex:Int,tabKey:String)

    }

    // 计数是否用括号包裹
    var withBrackets: Boolean = false

    /**
     * Set by initView, which every constructor calls, so methods that touch it are safe to call
     * after construction.
     */
    lateinit var container: LinearLayout

    // 数据列表
    var tabList: ArrayList<TabLayoutDataModel> = ArrayList(0)

    // View列表
    private val tabViewList:ArrayList<View> = ArrayList(0)

    // 当前选中的索引
    private var currentIndex:Int = 0

    // 事件监听
    private var tabLayoutListener:TabLayoutListener? = null

    // 主图模型
    private var mainImageModel:JSONObject? = null

    /**
     * Set to true on each accepted tab click; trackNavigationClick reports it as switchType
     * "click" and then resets it.
     */
    var changeFromClick =  false

    var scene:String="normal"

    var videoType:String = "normal"

    var offerId:String = ""

    private var currentTabType = ""

    // == Constructors ========================================================================

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // == Methods ========================================================================

    fun initView(){
        val rootView = LayoutInflater.from(context).inflate(R.layout.od_ng_mutable_tab_layout,null)
        container = rootView as LinearLayout
        addView(container)
    }

    fun setContainerPadding(left:Int,top:Int,right:Int,bottom:Int) {
        container.setPadding(left,top,right,bottom)
    }

    fun setOnTabLayoutListener(listener: TabLayoutListener) {
        this.tabLayoutListener = listener
    }

    /**
     * Ignores out-of-range indexes. Example: video has 2 items and picture has 3, so index 3 maps
     * to tabIndex 1 and indexInGroup 1, and the picture tab shows 2/3 while the other tabs show
     * only their names.
     */
    fun changeTabFromIndex(index:Int,report:Boolean){
          if (index<0||index >= tabList.size){
              return
          }
          currentIndex = index
          val data = tabList[index]
          val tabIndex = data.tabIndex
          val indexInGroup = data.indexInGroup

          // Views were added in the same order as the non-empty tabs, so position i matches a
          // model's tabIndex.
          for ((i,view) in tabViewList.withIndex()){
              val tabView = view as ODMutableTabView
              if (i == tabIndex){
                  // active
                  tabView.setIsActive(true)
                  tabView.setText(indexInGroup)
                  // 同步当前tab类型key
                  this.currentTabType = data.tabKey
              }else{
                  // in active
                  tabView.setIsActive(false)
                  tabView.setText()

              }
          }
    }

    fun changeTabFromIndex(index:Int){
          changeTabFromIndex(index,true)
    }

    /**
     * If the flattened models equal the current tabList, nothing is rebuilt and no exposure is
     * sent. currentIndex is passed on as the default, so the same flat index is reselected after a
     * rebuild; if it is now out of range, the tab state is left unchanged.
     */
    fun bindData(mainImageModel:JSONObject,needExpose:Boolean,detailContext: DetailContext){
        this.mainImageModel = mainImageModel
        val dataList:ArrayList<MutableTabInfo> = ArrayList(0)

        val video = readVideoInfo()
        val picture = readPictureInfo()
        val shape = readShapeInfo()

        // This order of video, picture, sku and then extra tabs fixes both the tab order and the
        // flat item numbering.
        dataList.add(video)
        dataList.add(picture)
        dataList.add(shape)

        val extraInfoList: List<MutableTabInfo>? = readExtraFrameInfo(detailContext)

        extraInfoList?.let {
            if (it.isNotEmpty()){
                dataList.addAll(it)
            }
        }

        // The lists are compared element by element with TabLayoutDataModel.equals.
        if (tabList == toDataModels(dataList)) {
            return
        }
        setContainerPadding(0, 0, 0, 0)
        val isPrivacy = mainImageModel.getBooleanValue("isPrivacy")
        // Only hides the layout; the tabs are still built below.
        if (isPrivacy){
            visibility = GONE
        }
        bindData(dataList,currentIndex)
        if (needExpose){
            commitExposureEvent(dataList)
        }
    }

    /**
     * Sends one exposure per non-empty tab, tagged with the offer id from the hosting activity's
     * detail context. Nothing is sent if the activity is not a DetailContextProvider.
     */
    private fun commitExposureEvent(tabList: ArrayList<MutableTabInfo>) {
        val activity = ODUtils.getActivity(context)
        if (activity !is DetailContextProvider) return
        val detailContext = (activity as DetailContextProvider).detailContext

        val offerId = detailContext?.offerId ?: ""

        for (info in tabList) {
            if (info.tabSize == 0) continue
            val exposureProperties = HashMap<String, String>()
            exposureProperties["offer_id"] = offerId
            DetailUTHelper.commitExposureEvent(context, "/1688.od_offerdetail.mainpic.${info.tabKey}", exposureProperties)
        }
    }

    /**
     * Applies the same filtering and flattening as the private bindData but leaves views and
     * tabList untouched, so the result can be compared.
     */
    private fun toDataModels(tuples:ArrayList<MutableTabInfo>): ArrayList<TabLayoutDataModel> {
        val models = ArrayList<TabLayoutDataModel>()
        for ((i,tabInfo) in tuples.filter { it.tabSize > 0 }.withIndex()) {
            addItemFromTuple(tabInfo, i, models)
        }
        return models
    }

    /**
     * Clears and refills the views and tabList together, which keeps tabViewList[i] aligned with
     * the models whose tabIndex is i.
     */
    private fun bindData(tuples:ArrayList<MutableTabInfo>,defaultIndex:Int) {
        tabList.clear()
        container.removeAllViews()
        tabViewList.clear()
        val tabInfoList = tuples.filter { tabInfo -> tabInfo.tabSize > 0 }

        var groupItemAccIndex = 0

        for ((i,tabInfo) in tabInfoList.withIndex()) {
            val tabView = ODMutableTabView(context)
            tabView.withBrackets = withBrackets
            tabView.totalSum = tabInfo.tabSize
            tabView.withNumber = tabInfo.withNumber
            tabView.tagDesc = tabInfo.tabName
            tabView.setTextSize(tabInfo.textSize)
            // Holds the item count of the earlier tabs. For example, video 2 and picture 3 give
            // the sku tab a first index of 5.
            tabView.firstIndexInGroup = groupItemAccIndex
            tabView.setOnClickListener {
                // 防止点击状态下面重复进入
                if(this.currentTabType == tabInfo.tabKey) return@setOnClickListener
                this.currentTabType = tabInfo.tabKey
                changeFromClick = true
                tabLayoutListener?.onTabLayoutClick(tabView.firstIndexInGroup,i,tabInfo.tabKey)

                val properties = HashMap<String,String>()
                properties["desc"] = tabInfo.tabName
                // Uses this layout's offerId field, unlike exposures, which read the offer id from
                // the detail context.
                properties["offer_id"] = offerId
                DetailUTHelper.commitClickEvent(it.context, "/1688.od_offerdetail.mainpic.${tabInfo.tabKey}", properties)

            }
            tabViewList.add(tabView)
            groupItemAccIndex+=tabInfo.tabSize
            this.addItemFromTuple(tabInfo,i)
            container.addView(tabView)
        }

        changeTabFromIndex(defaultIndex,false)
    }

    /**
     * Adds one model per item. index continues from models.size, so indexes run across all tabs,
     * while indexInGroup restarts at 0 for each tab.
     */
    private fun addItemFromTuple(tabInfo:MutableTabInfo, tabIndex:Int, models:ArrayList<TabLayoutDataModel> = tabList) {
        var itemsCount = models.size

        for (i in 0 until tabInfo.tabSize) {
            val model = TabLayoutDataModel(tagName = tabInfo.tabName, index = itemsCount, indexInGroup = i, groupItemsSum = tabInfo.tabSize,tabIndex = tabIndex,tabKey = tabInfo.tabKey)
            models.add(model)
            itemsCount++
        }
    }

    private fun trackNavigationClick(eventName:String, title:String, position:String){
        val properties = HashMap<String,String>()
        properties["videoType"] = videoType
        properties["title"] = title
        properties["switchType"] = if (changeFromClick) "click" else "slider"
        changeFromClick = false
        properties["scene"] = scene
        properties["position"] = position
        DetailUTHelper.commitClickEvent(context,eventName,properties)
    }

    private fun readVideoInfo():MutableTabInfo {
        var size = 0
        // Counts the industryVideo entries plus one for a non-empty videoUrl, so 2 videos and a
        // URL give 3.
        size += (mainImageModel?.getJSONArray("industryVideo")?.size ?: 0).toInt()
        // 有videoUrl时 +1
        size += if (!TextUtils.isEmpty(mainImageModel?.getString("videoUrl"))) 1 else 0
        val result = MutableTabInfo("视频",size)
        result.tabKey = "navbar_video"
        result.textSize = 11.0f
        return result
    }


    private fun readPictureInfo():MutableTabInfo {
        var size = 0
        size += (mainImageModel?.getJSONArray("offerImgList")?.size ?: 0).toInt()
        val result = MutableTabInfo("图片",size)
        result.tabKey = "navbar_pic"
        result.textSize = 11.0f
        return result
    }

    private fun readShapeInfo():MutableTabInfo {
        var size  = 0
        size += (mainImageModel?.getJSONArray("skuImages")?.size ?: 0).toInt()
        val result = MutableTabInfo("款式",size)
        result.tabKey = "navbar_sku"
        result.textSize = 11.0f
        return result
    }

    /**
     * Returns null when there is no extraButton array or the custom frame type is empty. Otherwise
     * each entry, cast to JSONObject, becomes a one-item tab keyed by its type.
     */
    private fun readExtraFrameInfo(detailContext: DetailContext): List<MutableTabInfo>? {
        val extraButtonList = mainImageModel?.getJSONArray("extraButton")
        extraButtonList?.let {
            val customFrameType = ODUtils.getCustomFrameType(detailContext)
            if (TextUtils.isEmpty(customFrameType)) {
                return null
            }
            val extraInfoList = mutableListOf<MutableTabInfo>()
            for (obj in it) {
                val item = obj as JSONObject
                val tabName = item.getString("text") ?: ""
                val tabInfo = MutableTabInfo(tabName, 1)
                val tabType = item.getString("type") ?: ""
                tabInfo.tabKey = tabType
                tabInfo.textSize = 11.0f
                extraInfoList.add(tabInfo)
            }
            return extraInfoList
        }

        return null
    }

    class TabLayoutDataModel(
        var tagName:String,
        var index:Int,
        var indexInGroup:Int,
        var groupItemsSum:Int,
        var tabIndex:Int,
        var tabKey:String
    ) {
        /**
         * Compares all six fields so that bindData can detect unchanged data.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabLayoutDataModel) return false
            return tagName == other.tagName &&
                index == other.index &&
                indexInGroup == other.indexInGroup &&
                groupItemsSum == other.groupItemsSum &&
                tabIndex == other.tabIndex &&
                tabKey == other.tabKey
        }

        /**
         * Combines the same fields as equals, so equal models hash alike.
         */
        override fun hashCode(): Int {
            return ((((tagName.hashCode() * 31 + index) * 31 + indexInGroup) * 31 + groupItemsSum) * 31 + tabIndex) * 31 + tabKey.hashCode()
        }
    }
}
