/*
 * Renders a detail page bottom bar from the component data stored under NAME. render parses that
 * data into a BottomBarModel and compares it with the last model applied. If it is unchanged,
 * render only re-sends exposure tracking; otherwise it tears down the left icon row and the right
 * operation row and rebuilds both. Each item comes from BottomOptionProvider by display kind and
 * item type, gets onCreate, builds its view, and is stored with its trackInfo in parallel lists
 * that later exposure passes and destroy read. Light-off mode must be set before render, and if no
 * right item can be built, a fallback order button is added.
 */
package com.alibaba.wireless.detail_ng.components.bottombar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.IOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.FavorIcon
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.performance.ODCriticalTrackHelper
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.detail_ng.utils.fav.FavBOV2
import com.alibaba.wireless.detail_ng.view.RoundLinearLayout
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.util.CollectionUtil
import com.alibaba.wireless.util.DisplayUtil

class BottomBar : LinearLayout {
    private var isLightOffMode = false
    /**
     * The item lists and the trackInfo lists are parallel: every item add is paired with a
     * trackInfo add and all four are cleared together, so index i of an item list matches index i
     * of its trackInfo list.
     */
    private val mLeftItemViewModels: MutableList<IOperateItem> = mutableListOf()
    private val mRightItemViewModels: MutableList<IOperateItem> = mutableListOf()
    private val mLeftItemTrackInfos: MutableList<TrackInfoDo?> = mutableListOf()
    private val mRightItemTrackInfos: MutableList<TrackInfoDo?> = mutableListOf()
    private var mLeftContainer: LinearLayout? = null
    private var mRightContainer: RoundLinearLayout? = null
    /**
     * Created on the first rebuild only and kept across later renders; it stays null until render
     * has had component data.
     */
    private var mFavBOV2: FavBOV2? = null

    /**
     * The last model applied; render compares the next parsed model with it using == (equals) to
     * decide whether to skip the rebuild.
     */
    private var mBottomBarModel: BottomBarModel? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * Position 0 gets operationBtnWeight (0.5 when there is no model or the weight is null) and
     * every other position gets the rest. For example, weight 0.6 gives the first button 0.6 and
     * each later button 0.4.
     */
    private fun reSizeViewSizeInLightOff(position: Int, child: View) {
        val layoutParams = child.layoutParams as? LinearLayout.LayoutParams
        val value = mBottomBarModel?.operationBtnWeight ?: 0.5f
        if (position == 0) {
            layoutParams?.weight = value
        } else {
            layoutParams?.weight = (1 - value)
        }
        child.layoutParams = layoutParams
    }

    /**
     * The right container gets the screen width minus 132dp, for example 1080px minus 396px (at
     * density 3) leaves 684px. The bar itself is switched to wrap its width and fill its parent's
     * height.
     */
    private fun containerResizeInLightOff(size: Int) {
        val width =
            DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixel(132f)
        val layoutParams = mRightContainer?.layoutParams
        layoutParams?.width = width
        mRightContainer?.layoutParams = layoutParams
        this.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        requestLayout()
    }

    /**
     * The layout is inflated into this view, so the two containers found below are children of the
     * bar. The empty click listener makes the bar clickable, so taps on its background are
     * consumed here.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.od_ng_bottom_bar_layout, this)
        mLeftContainer = findViewById(R.id.icon_container)
        mRightContainer = findViewById(R.id.operate_container)
        setBackgroundColor(Color.WHITE)
        setOnClickListener { }
    }

    fun setIsLightOffMode(lightOff: Boolean) {
        this.isLightOffMode = lightOff
    }

    /**
     * A null needTrackExpose is treated as false.
     */
    fun render(detailContext: DetailContext, needTrackExpose: Boolean? = false) {
        val componentData = detailContext.getComponentData(NAME)
        if (componentData != null) {
            // If the data cannot be turned into a model, render returns and leaves the current
            // views and state as they are.
            val model = JSON.toJavaObject(componentData.getJSONObject("data"), BottomBarModel::class.java)
                ?: return
            // With an equal model nothing is rebuilt. Exposure is re-sent only on request, using
            // the trackInfos stored during the last rebuild.
            if (model == mBottomBarModel) {
                //没变化直接返回
                if (Global.isDebug()) {
                    Log.d("BottomBar", "总体diff一致")
                }
                if (needTrackExpose == true) {
                    // Pairs each created item with the trackInfo recorded for it during the last
                    // rebuild.
                    for (i in 0 until mLeftItemViewModels.size) {
                        val operateItem = mLeftItemViewModels[i]
                        track(mLeftItemTrackInfos[i], operateItem, operateItem.type)
                    }
                    for (i in 0 until mRightItemViewModels.size) {
                        val operateItem = mRightItemViewModels[i]
                        track(mRightItemTrackInfos[i], operateItem, operateItem.type)
                    }
                }
                return
            } else {
                mBottomBarModel = model
            }
            // In light-off mode the bar is transparent and the right container is widened; the
            // item count passed here does not affect the width.
            if (this.isLightOffMode) {
                val buttonItemModels = model.operationItems
                val operationItemLength = if (buttonItemModels != null) buttonItemModels.size else 0
                containerResizeInLightOff(operationItemLength)
                setBackgroundColor(Color.TRANSPARENT)
            } else {
                setBackgroundColor(Color.WHITE)
            }
            // An empty offerId gives FavBOV2 an id of -1.
            if (mFavBOV2 == null) {
                val offerId =
                    if (TextUtils.isEmpty(detailContext.offerId)) -1L else detailContext.offerId!!.toLong()
                mFavBOV2 = FavBOV2(offerId)
            }
            mLeftContainer?.removeAllViews()
            mRightContainer?.removeAllViews()
            // Old items must get onDestroy before the lists are cleared below, otherwise they
            // could no longer be reached.
            destroy()
            mLeftItemViewModels.clear()
            mRightItemViewModels.clear()
            mLeftItemTrackInfos.clear()
            mRightItemTrackInfos.clear()
            if (!isLightOffMode) {
                //左侧图标按钮区域，lightOff模式下不显示
                fillLeftIconItems(detailContext, model, needTrackExpose?: false)
            }
            //右侧操作区域
            if (!fillRightOperateItem(detailContext, model, needTrackExpose?: false)) {
                // Reached when the model has no operation items or when the provider built none of
                // them.
                fillRightOperateItemFail(detailContext)
            }
        }
    }

    /**
     * The left row is filled in model order, and models whose type the provider cannot resolve are
     * skipped. Only a displayType of exactly "button" is built as a button; any other value,
     * including null, is built as an icon.
     */
    private fun fillLeftIconItems(detailContext: DetailContext, componentData: BottomBarModel, needTrackExpose: Boolean) {
        val iconBtnItems = componentData.iconBtnItems
        if (CollectionUtil.isEmpty(iconBtnItems)) {
            return
        }
        for ((index, model) in iconBtnItems.withIndex()) {
            val isButtonItem: Boolean
            val operateItem: IOperateItem?
            if ("button" == model.displayType) {
                isButtonItem = true
                operateItem = BottomOptionProvider.getOption("button", model.type, detailContext)
            } else {
                isButtonItem = false
                operateItem = BottomOptionProvider.getOption("icon", model.type, detailContext)
            }
            if (operateItem != null) {
                operateItem.onCreate(this, model.type)
                if (needTrackExpose) {
                track(iconBtnItems[index].trackInfo, operateItem, model.type)
                }
                val view = operateItem.createItemView(
                    getContext(),
                    iconBtnItems.indexOf(model),
                    componentData,
                    model,
                    this,
                    isButtonItem
                )
                // FavorIcon items send no click event from here; all other items report their arg1
                // and trackInfo after handling the click.
                view.setOnClickListener {
                    operateItem.onItemClick(
                        view,
                        ODUtils.getActivity(context) as Context?,
                        componentData,
                        model
                    )

                    //不是收藏，埋出点击事件
                    if (operateItem !is FavorIcon) {
                        DetailUTHelper.commitClickEvent(
                            context,
                            operateItem.arg1,
                            operateItem.trackInfo
                        )
                    }
                }
                mLeftContainer?.addView(view)
                mLeftItemViewModels.add(operateItem)
                mLeftItemTrackInfos.add(model.trackInfo)
            }
        }
    }

    /**
     * Returns false when there is no model, no operation items or none of them could be built,
     * which makes render fall back to a default order button.
     */
    protected fun fillRightOperateItem(detailContext: DetailContext, componentData: BottomBarModel?, needTrackExpose: Boolean): Boolean {
        if (componentData == null) {
            return false
        }
        val buttonItemModels = componentData.operationItems
        if (CollectionUtil.isEmpty(buttonItemModels)) {
            return false
        }
        // The model index i, not the count of built views, is passed as position. If the first
        // item cannot be built, no view receives the position-0 weight in light-off mode.
        for (i in 0 until buttonItemModels.size) {
            val model = buttonItemModels[i]
            val operateItem = BottomOptionProvider.getOption("button", model?.type, detailContext)
            if (operateItem != null) {
                operateItem.onCreate(this, model?.type)
                if (needTrackExpose) {
                track(model?.trackInfo, operateItem, model?.type)
                }
                val view = operateItem.createItemView(
                    getContext(),
                    i,
                    componentData,
                    model,
                    this,
                    false
                )
                view.setOnClickListener {
                    // Clicks are ignored while the item is greyed out, the model is null, or the
                    // page's network data has not all arrived.
                    if (model != null && !model.isGrey && detailContext.isNetDataAllArrived) {
                        operateItem.onItemClick(
                            view,
                            ODUtils.getActivity(context) as Context?,
                            componentData,
                            model
                        )
                        //埋出点击事件
                        DetailUTHelper.commitClickEvent(
                            context,
                            operateItem.arg1,
                            operateItem.trackInfo
                        )
                    }
                }
                if (isLightOffMode) {
                    reSizeViewSizeInLightOff(i, view)
                }
                mRightContainer?.addView(view)
                mRightItemViewModels.add(operateItem)
                mRightItemTrackInfos.add(model?.trackInfo)
            }
        }
        mRightContainer?.setRadius(componentData.operationRadius);
        // Returns true when at least one operation view was added.
        return mRightItemViewModels.isNotEmpty()
    }

    /**
     * Sends exposure for one item and sets its arg1 and trackInfo, which the click handlers send
     * later. It returns without doing anything when there is no item, trackInfo or uiTrackInfo.
     * Any exception is logged and ignored, so a bad track entry never stops the bar from
     * rendering.
     */
    private fun track(trackInfo: TrackInfoDo?, operateItem: IOperateItem?, type: String?) {
        if (operateItem == null || trackInfo == null || trackInfo.uiTrackInfo == null) {
            return
        }
        try {
            var spm = "/1688.od_offerdetail.bottom_bar.$type"
            // In light-off mode the spm is built from the item type and sent without args;
            // uiTrackInfo is not read.
            if (isLightOffMode) {
                val lightOffSpm = "/1688.od_offerdetail.blackpic.$type"
                operateItem.arg1 = lightOffSpm
                DetailUTHelper.commitExposureEvent(context, lightOffSpm)
                return
            }
            val uiTrackInfo = trackInfo.uiTrackInfo ?: return
            val iterator = uiTrackInfo.entries.iterator()
            var argsObj: Any? = null
            // Only the first entry in the map's iteration order is used: its key becomes the spm
            // and arg1, and its value may carry "args". With an empty map, arg1 stays unset and no
            // exposure is sent.
            if (iterator.hasNext()) {
                val entry = iterator.next()
                argsObj = entry.value
                spm = entry.key
                operateItem.arg1 = spm
            }
            if (argsObj is JSONObject && argsObj.containsKey("args")) {
                val args = argsObj.getJSONObject("args")
                val argsMap: HashMap<String, String> = HashMap()
                for (s in args.keys) {
                    val value: Any? = args[s]
                    // Every arg value is stored as its string form, so a null value becomes
                    // "null".
                    argsMap[s] = value.toString()
                }
                operateItem.trackInfo = argsMap

                //不是收藏，埋出曝光事件
                if (operateItem !is FavorIcon) {
                    DetailUTHelper.commitExposureEvent(context, spm, operateItem.trackInfo)
                }
            }
        } catch (e: Exception) {
            Log.e("onOperateCreated", "Operate Created Error")
        }
    }

    /**
     * Reports a critical bottom_bar_error with the offerId, then builds a fixed-style order
     * button. The button is not added to the item lists, so destroy and the exposure pass never
     * reach it.
     */
    private fun fillRightOperateItemFail(detailContext: DetailContext) {
        val trackArgs: MutableMap<String, String?> = HashMap()
        trackArgs["offerId"] = detailContext.offerId
        ODCriticalTrackHelper.e("bottom_bar_error", trackArgs)
        val operateItem =
            BottomOptionProvider.getOption("button", "order", detailContext) ?: return
        // 构造数据
        val model = ButtonItemModel()
        model.type = "order"
        model.prefixFontSize = 12
        model.textColor = "#FFFFFF"
        model.subNameFontSize = 15
        model.backColor = "#FF602D"
        model.name = "立即下单"
        model.nameFontSize = 14
        model.radius = 19
        val bottomBarModel = BottomBarModel()
        bottomBarModel.operationRadius = 19
        bottomBarModel.operationGap = 0
        val view =
            operateItem.createItemView(context, 0, bottomBarModel, model, this, false)
        // The fallback click passes the raw context, skips the greyed-out and data-arrived checks,
        // and sends no click event.
        view.setOnClickListener { operateItem.onItemClick(view, context, bottomBarModel, model) }
        mRightContainer?.addView(view)
    }

    /**
     * Returns null until a render has rebuilt the bar.
     */
    fun getFavBOV2(): FavBOV2? {
        return mFavBOV2
    }

    /**
     * Calls onDestroy on every current left and right item but does not clear the lists. A second
     * call without a rebuild in between calls onDestroy on the same items again.
     */
    fun destroy() {
        for (operateItem in mLeftItemViewModels) {
            operateItem.onDestroy()
        }
        for (operateItem in mRightItemViewModels) {
            operateItem.onDestroy()
        }
    }

    companion object {
        /**
         * Key used to look up this bar's component data in DetailContext.
         */
        const val NAME = "detail_od_bottombar_24v2"
    }
}
