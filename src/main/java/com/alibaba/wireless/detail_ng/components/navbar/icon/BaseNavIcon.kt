/*
 * Provides the shared behaviour of a navigation-bar icon: a FrameLayout holding one centered 32dp
 * image, with icon URLs, business data and tracking info read from a JSON object. After
 * construction, createView must be called to build the image and its click handling. toTransStatus
 * and toNormalStatus then switch between the up and down URLs. Clicks report tracking and then
 * call the subclass's onItemClick, while updateView replaces the fields and reports an exposure.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

/**
 * 图标基类
 */
abstract class BaseNavIcon(context: Context, val data: JSONObject) : FrameLayout(context) {
    var type = ""
    protected var iconUp = ""
    protected var iconDown = ""
    protected var trackInfo: TrackInfoDo? = null
    protected var businessData: JSONObject? = null
    protected var selectedIconUp = ""
    protected var selectedIconDown = ""
    protected var iconImage: TUrlImageView? = null

    init {
        type = data.getString("type")
        iconUp = data.getString("iconUp")
        iconDown = data.getString("iconDown")
        businessData = data.getJSONObject("businessData")
        // trackInfo is null when businessData or its trackInfo entry is absent, and the tracking
        // calls then send null args.
        trackInfo = businessData?.getObject("trackInfo", TrackInfoDo::class.java)
        selectedIconUp = data.getString("selectedIconUp") ?: ""
        selectedIconDown = data.getString("selectedIconDown") ?: ""
    }

    /**
     * 创建view
     */
    open fun createView() {
        iconImage = TUrlImageView(context)
        val params = LayoutParams(DisplayUtil.dipToPixel(32f), DisplayUtil.dipToPixel(32f))
        params.gravity = Gravity.CENTER
        addView(iconImage, params)
        this.setOnClickListener {
            trackClick()
            onItemClick()
        }
        // Icons start in the transparent-bar state; a subclass override of toTransStatus runs
        // here, before that subclass's own createView code continues.
        toTransStatus()
    }

    /**
     * type is not re-read, so tracking keeps the spm chosen at construction; the exposure is sent
     * after every field is replaced, so it uses the new trackInfo.
     */
    open fun updateView(newData: JSONObject) {
        iconUp = newData.getString("iconUp")
        iconDown = newData.getString("iconDown")
        val businessData = newData.getJSONObject("businessData")
        this.businessData = businessData
        selectedIconUp = newData.getString("selectedIconUp") ?: ""
        selectedIconDown = newData.getString("selectedIconDown") ?: ""
        this.trackInfo = businessData?.getObject("trackInfo", TrackInfoDo::class.java)
        exposeView()
    }

    /**
     * item点击事件
     */
    abstract fun onItemClick()

    /**
     * 透明状态icon类型
     */
    open fun toTransStatus() {
        iconImage?.let {
            it.setImageUrl(iconUp)
        }
    }

    /**
     * 正常状态icon类型
     */
    open fun toNormalStatus() {
        iconImage?.let {
            it.setImageUrl(iconDown)
        }
    }

    /**
     * 销毁
     */
    open fun onDestroy() {
    }

    open fun trackClick() {
        // The spm is built from type, e.g. type "cart" gives "/1688.od_offerdetail.head.cart";
        // spmd from trackInfo is added as spm-cnt.
        val spm = "/1688.od_offerdetail.head." + type
        val clickArgs = trackInfo?.getClickArgs(spm)
        val spmd = trackInfo?.spmd
        clickArgs?.put("spm-cnt", spmd)
        DetailUTHelper.commitClickEvent(context, spm, clickArgs)
    }

    open fun exposeView() {
        val spm = "/1688.od_offerdetail.head." + type
        val clickArgs = trackInfo?.getClickArgs(spm)
        val spmd = trackInfo?.spmd
        if (clickArgs != null) {
            clickArgs.put("spm-cnt", spmd)
        }
        DetailUTHelper.commitExposureEvent(context, spm, clickArgs)
    }

}
