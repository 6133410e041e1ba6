/*
 * Holds the state of one detail page: offer id, spm, request parameters, the raw detail JSON,
 * lifecycle and loading flags, view references and its own EventBus. Each instance takes a
 * distinct pageId from a shared counter and, while it is being built, registers ODPageRender as
 * the "ODList" container renderer. The detail JSON feeds sk and getComponentData.
 * generatePrerenderProtocol builds a minimal protocol aimed at that same "ODList" type before the
 * real data arrives.
 */
package com.alibaba.wireless.detail_ng.context

import android.content.Context
import android.net.Uri

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer
import com.alibaba.wireless.cyber.v2.container.IContainerRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.StructureNode
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.DetailActivity
import com.alibaba.wireless.detail_ng.DetailController
import com.alibaba.wireless.detail_ng.components.nestedview.LRecyclerView
import com.alibaba.wireless.detail_ng.cyber.ODPageRender
import com.alibaba.wireless.detail_ng.lightoff.LightOffDialog
import com.alibaba.wireless.detail_ng.performance.PreRenderManager
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.windvane.web.AliWebView

import de.greenrobot.event.EventBus

import java.util.concurrent.atomic.AtomicInteger

// DetailContext 详情页上下文
class DetailContext {

    var offerId: String = ""

    var spm: String = ""
    /**
     * Must be assigned before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var queryParams: Map<String, String>

    // 请求参数
    var requestParams: MutableMap<String, String> = HashMap()

    // 详情页请求时的自定义参数
    var extRequestParams: MutableMap<String, String?> = HashMap()

    var cyberContext: CyberContext? = null

    var lightOffDialog: LightOffDialog? = null

    /**
     * Created while this context is still being constructed, so DetailController receives it
     * before the properties declared below this line are initialized.
     */
    val detailController: DetailController = DetailController(this)

    var mActivity: DetailActivity? = null

    var insideDetailIsFullScreen = true
    var isInside: Boolean = false
    var isValid: Boolean = true
    var isResumed: Boolean = false

    // 当前所处阶段，如 FIRST_SCREEN / SYNC_DATA
    var stage: String? = null

    /**
     * Built from the application object rather than from any activity.
     */
    val preRenderManager = PreRenderManager(AppUtil.getApplication())
    var hasH5SkuContainerOpen = false
    var h5SkuWebView: AliWebView? = null

    // 当前详情页的 Uri
    var currentDetailUri: Uri? = null

    var onlyRefreshDelivery: Boolean = false
    var hasAddCart: Boolean = false
    private var currentSk: String? = null
    
    // 标志位：数据是否在 Activity 创建前到达
    var isDataArrivedBeforeActivityCreated = false
    
    // 标志位：交互逻辑是否已执行
    @Volatile
    var hasExecuteInteractive: Boolean = false
    
    // 标志位：是否已完成完整的业务数据加载
    var hasCompleteData: Boolean = false
    
    // 标志位：页面是否可交互
    @Volatile
    var isPageInteractive: Boolean = false
    
    // 标志位：网络请求是否全部到达
    @Volatile
    var isNetDataAllArrived: Boolean = false

    var mRecyclerView: LRecyclerView? = null

    // Page ID，用于区分每个详情页实例
    val pageId: Int = INSTANCE_ID_COUNTER.incrementAndGet()

    // SearchBar 组件 ID
    var searchBarId: Int = -1

    // nav_icon 组件 ID
    var navIconId: Int = -1

    // bottom_float_view 高度
    var bottomFloatViewHeight: Int = 0

    // EventBus 实例
    val eventBus: EventBus = EventBus()

    companion object {
        // Shared by all instances. AtomicInteger keeps the ids distinct even when contexts are
        // created on different threads.
        var INSTANCE_ID_COUNTER: AtomicInteger = AtomicInteger(0)
    }

    /**
     * Runs after the property initializers above it and again on every construction, so each new
     * context registers a new ODPageRender for the same biz and key.
     */
    init {
        // 注册 ODList 容器渲染器
        ContainerRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            "ODList",
            ODPageRender()
        )
    }

    /**
     * 获取完整的SPM参数
     * @return spm参数
     */
    val fullSpm: String
        get() = spm

    /**
     * 生成预渲染协议：只包含 detail_image_banner_area
     */
    fun generatePrerenderProtocol(offerId: String, imageUrl: String, iswlImage: Boolean): Protocol {
        // The protocol has one structure node, "od_content" of type "ODList" (the type registered
        // in init), whose only child is the banner component. The banner data holds offerId, a
        // one-item image list, an empty skuImages array and iswlImage under a "data" key. For
        // example, offer "1" with image "u" gives offerImgList ["u"].
        val protocol = Protocol()

        //  构建 structure：只有 detail_image_banner_area
        val structure = HashMap<String, StructureNode>()
        val structureNode = StructureNode()
        structureNode.type = "ODList"
        structureNode.children = ArrayList<String>().apply {
            add("detail_image_banner_area")
        }
        structure["od_content"] = structureNode
        protocol.structure = structure

        //  构建 component：只有 detail_image_banner_area
        val component = HashMap<String, Component>()
        val imageComponent = Component()
        val template = Template()
        template.arrangement = "full_column"
        template.componentType = "detail_image_banner_area"
        template.renderType = "native"
        template.version = "0.0.1"
        imageComponent.template = template

        // 构建 data 数据
        val data = JSONObject()
        val dataObj = JSONObject()
        dataObj["offerId"] = offerId
        val offerImgList = JSONArray()
        offerImgList.add(imageUrl)
        dataObj["offerImgList"] = offerImgList
        dataObj["skuImages"] = JSONArray()
        dataObj["iswlImage"] = iswlImage
        data["data"] = dataObj
        imageComponent.data = data

        component["detail_image_banner_area"] = imageComponent
        protocol.component = component
        return protocol
    }

    /**
     * 获取商品sk
     * @return sk
     */
    val sk: String get() {
        // Caches sk after the first successful lookup in detailData.tempModel. While the cache
        // stays null, each read retries the lookup, so an sk that appears later is picked up. A
        // later change to detailData never refreshes a cached value. Returns "" while sk is
        // unresolved.
        if (currentSk == null) {
            val tempModel = detailData?.getJSONObject("tempModel")
            currentSk =
                    if (detailData != null && tempModel != null) {
                        tempModel.getString("sk")
                    } else {
                        null
                    }
        }
        return if (currentSk == null) {
            ""
        } else {
            currentSk!!
        }
    }

    /**
     * Keeps the first two dot-separated parts and adds a trailing dot: "a.b.c.d" gives "a.b.". An
     * spm with no dot, including the empty default, splits into one part and gets the fixed
     * fallback value.
     */
    fun getSpmb(): String {
        try {
            val spmStr = spm
            val parts = spmStr.split("\\.".toRegex())
            if (parts.size >= 2) {
                return parts[0] + "." + parts[1] + "."
            }
        } catch (e: Exception) {
            // 出错时使用默认值
        }
        return "a262eq.8239380/24V2."
    }

    // 消息体
    var detailData: JSONObject? = null

    // 获取组件的信息，如：getComponentData("detail_price_area")
    fun getComponentData(componentName: String): JSONObject? {
        // Deserializes the protocol from detailData on every call. Returns null when detailData,
        // its protocol or the component map is absent.
        val data = detailData?.getObject("protocol", Protocol::class.java)?.component ?: return null
        val componentData = data[componentName]?.data
        // When the exact key has no data, returns the data of the first key, in the map's
        // iteration order, that contains the name. For example, asking for "price" can match
        // "detail_price_area". Returns null when no key matches.
        return componentData ?: run {
            for (key in data.keys) {
                if (key!!.contains(componentName)) {
                    return data[key]?.data
                }
            }
            return null
        }
    }
}
