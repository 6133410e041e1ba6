/*
 * Drives the AI floating ball on the detail page. Once offerId and detailData are set,
 * bindRecyclerView sends a single entry query. Its response becomes componentConfig, which holds
 * per-component hint settings, fatigue counts and the "default" link, and it decides whether the
 * ball is shown. After the ball is shown, scrolling finds the component under the ball's centre;
 * when that component changes, a hint banner expands if the component's count allows.
 * triggerFromDetail does the same for "area_detail", drag moves go to OnAIMoveListener, and the
 * first display goes to OnAIShowListener.
 */
package com.alibaba.wireless.detail_nested.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter
import com.alibaba.wireless.roc.track.ExposeHelper
import com.alibaba.wireless.ut.session.SessionTrackManager
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.core.AIYuanbaoPrefetch
import com.alibaba.wireless.yuanbao.entry.EntryFloatView
import com.alibaba.wireless.yuanbao.entry.EntryManager
import com.taobao.orange.OrangeConfig
import com.taobao.uikit.feature.view.TRecyclerView

/**
 * ODAIManager 用于管理详情页悬浮球后台数据信息.
 */
class ODAIManager(
    context: Context,
    val mHost: EntryFloatView?,
    val mListener: OnAIShowListener?,
    val moveListener: OnAIMoveListener?
) {
    /**
     * Must be set before bindRecyclerView, because an empty value makes requestMtop return without
     * sending anything.
     */
    var offerId: String? = null
    /**
     * appendBizParam reads key paths from this object, so it should be filled before the request
     * is built.
     */
    var detailData: JSONObject? = null
    /**
     * Becomes non-null on the first bindRecyclerView, and from then on later binds are ignored.
     */
    var recyclerView: RecyclerView? = null
    var context: Context = context

    //组件配置,key为组件类型
    var componentConfig: JSONObject? = null

    //动态入口展示标记,为true时使用大尺寸浮球且不展开文案
    var newFloatTag: Boolean? = false

    /**
     * Only the first RecyclerView given is bound, and it starts the entry query for offerId with
     * spmB. A second call returns at once without rebinding or requesting again.
     */
    fun bindRecyclerView(view: RecyclerView, spmB: String?) {
        if (recyclerView != null) {
            return
        }
        recyclerView = view
        AliThreadPool.instance()
        requestMtop(offerId, spmB)
    }

    /**
     * Called only from the posted success path. It makes the ball visible, wires the drag and
     * scroll callbacks, and sizes the ball from newFloatTag, which the same response set just
     * before.
     */
    private fun showFloatIcon() {
        val host = mHost ?: return
        host.visibility = View.VISIBLE
        host.setActionUpListener(object : EntryFloatView.IActionListener {
            override fun onActionMove(motionEvent: MotionEvent?) {
                // Any drag closes an open hint banner.
                host.closeBanner()
            }

            override fun onActionUp(motionEvent: MotionEvent?): Boolean {
                return false
            }
        })
        // Each move is forwarded together with the componentConfig current at that moment.
        host.setActionCoordinateListener { moveY, moveType ->
            moveListener?.onAIMove(moveY, moveType, componentConfig)
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onScrolled also fires with zero deltas after layout changes, so only real
                // vertical scrolls re-check which component sits under the ball.
                if (dy == 0) {
                    return
                }
                checkFloatViewPosition(true)
            }
        })
        val layoutParams = host.layoutParams
        // The dynamic entrance uses a 76dp ball; otherwise the ball is 62dp with a 9dp right
        // margin. Because only an exact true matches, a null or false value both take the 62dp
        // branch.
        if (newFloatTag == true) {
            layoutParams.width = DisplayUtil.dipToPixel(76f)
            layoutParams.height = DisplayUtil.dipToPixel(76f)
        } else {
            layoutParams.width = DisplayUtil.dipToPixel(62f)
            layoutParams.height = DisplayUtil.dipToPixel(62f)
            (host.layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = DisplayUtil.dipToPixel(9f)
                // Reassigning the params makes the view lay out again with the new size and
                // margin.
                host.layoutParams = this
            }
        }
        host.setScene("od")
        host.setFlotDataV2()
    }

    /**
     * Hit-tests the ball's centre against the list. The adapter position of the child under it
     * indexes the components of the wrapped RocBaseAdapter, after unwrapping a header adapter.
     * During a scroll, a change of component type triggers the hint; positions of -1 or beyond the
     * component list are ignored.
     */
    private fun checkFloatViewPosition(triggerFromScroll: Boolean): Boolean {
        val host = mHost!!
        var x = host.centerX
        var y = host.centerY
        //找到被浮球覆盖的可见对应index
        val recyclerView = recyclerView!!
        val wrapperChildIndex: Int = findChildIndexUnder(x, y, recyclerView)
        val adapter = recyclerView.adapter
        val wrappedAdapter =
            if (adapter is TRecyclerView.HeaderViewAdapter) adapter.wrappedAdapter else adapter
        //拿到命中焦点的组件
        if (wrappedAdapter is RocBaseAdapter<*>) {
            if (wrapperChildIndex > -1) {
                val component =
                    if (wrapperChildIndex < wrappedAdapter.components.size) wrappedAdapter.components[wrapperChildIndex] else null
                component?.let {
                    // Comparing against currentComponentName means that scrolling within one
                    // component fires once, not on every scroll event.
                    if (triggerFromScroll && currentComponentName != component.componentType) {
                        currentComponentName = component.componentType
                        triggerFromScroll(currentComponentName)
                    }
                }
            }
        }
        return false
    }

    //hintTextShowTimes  文案show次数
    private fun checkFatigue(componentType: String?): Boolean {
        // Returns true when no more hints may be shown: no config, no entry for componentType, or
        // a count of zero or less. Otherwise it spends one show by decrementing the count inside
        // componentConfig itself and returns false. For example, hintTextShowTimes 2 allows two
        // calls, storing 1 and then 0, and the third call returns true.
        if (componentConfig != null) {
            //如果包含当前组件值
            if (componentConfig!!.containsKey(componentType)) {
                val componentObject = componentConfig!!.getJSONObject(componentType)
                if (componentObject != null) {
                    val showTimes = componentObject.getIntValue("hintTextShowTimes")
                    if (showTimes > 0) {
                        componentObject["hintTextShowTimes"] = showTimes - 1
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Holds the last component type seen under the ball. It starts empty, so the first component
     * hit always counts as a change.
     */
    var currentComponentName = ""

    /**
     * 滑动时浮球覆盖的组件变化后触发文案展开
     *
     * @param componentName 组件的Key类型
     */
    private fun triggerFromScroll(componentName: String) {
        //配置不为空且未达到文案展示上限
        if (componentConfig != null && !checkFatigue(componentName)) {
            if (componentConfig!!.containsKey(componentName)) {
                // By this point checkFatigue has already spent one count, whether or not the
                // banner then expands.
                if (newFloatTag != true && !EntryManager.AI_CLOSE_CONFIG) {
                    mHost?.expandBannerWithData(componentName)
                }
            }
        }
    }

    fun triggerFromDetail() {
        // Applies the same rule as the scroll path, but for the fixed key "area_detail". Since
        // checkFatigue returns true for a missing key, the banner expands only when that entry
        // exists with a positive count.
        if (componentConfig != null && !checkFatigue("area_detail")
            && newFloatTag != true && !EntryManager.AI_CLOSE_CONFIG
        ) {
            mHost?.expandBannerWithData("area_detail")
        }
    }

    /**
     * Returns null when there is no host; otherwise returns the host's own answer.
     */
    fun consumeBackPress(): Boolean? {
        return if (mHost != null) {
            mHost.consumeBackPress()
        } else null
    }

    /**
     * Returns -1 when no child lies under (x, y); otherwise returns that child's adapter position,
     * which can also be RecyclerView.NO_POSITION (-1).
     */
    private fun findChildIndexUnder(x: Float, y: Float, recyclerView: RecyclerView): Int {
        val targetChild = recyclerView.findChildViewUnder(x, y) ?: return -1
        return recyclerView.getChildAdapterPosition(targetChild)
    }

    /**
     * Builds and posts the entry query. bizParamMap always carries the session stack, while
     * odKnowledgeInfo is added only when the remote key-path map is non-empty and parses.
     */
    private fun requestMtop(offerId: String?, spmB: String?) {
        if (TextUtils.isEmpty(offerId)) {
            return
        }
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.entrance.query"
        api.VERSION = "1.0"
        api["scene"] = "od"
        api["offerId"] = offerId
        api["spmb"] = spmB
        //补充额外参数
        val bizParamMap = JSONObject()
        bizParamMap["cbu_session_stack"] = SessionTrackManager.getInstance().activityFullListInfo
        val orangeConfig = OrangeConfig.getInstance()
            .getConfig("yuanbao_ai_config", "ODKeyPathMap", "")
        if (!TextUtils.isEmpty(orangeConfig)) {
            try {
                val jsonObject =
                    JSON.parseObject(orangeConfig)!!
                appendBizParam(bizParamMap, jsonObject)
            } catch (e: Exception) {
                Log.e("parseError", Log.getStackTraceString(e))
            }
        }
        api["bizParamMap"] = bizParamMap.toJSONString()
        // Flags the request when AI is closed locally; the show path below checks the same flag.
        if (EntryManager.AI_CLOSE_CONFIG) {
            api["closeAiTemporary"] = "true"
        }
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        (ServiceManager.get(NetService::class.java) as NetService).asynConnect(
            request,
            object : NetDataListener {
                // Failures, empty data and a missing "default" entry all end silently here,
                // leaving the ball hidden.
                override fun onDataArrive(netResult: NetResult) {
                    if (netResult.isSuccess) {
                        if (netResult.data != null) {
                            val responseData = netResult.data as MtopResponseData
                            val result = responseData.data as HashMap<*, *>
                            val show = result["show"]
                            //更新展示配置数据
                            val componentJsonObject =
                                JSON.parseObject(JSON.toJSONString(responseData.data))
                            if (componentJsonObject != null) {
                                // Stored before the "default" check, so triggerFromDetail can
                                // still read it even when the ball is not shown.
                                componentConfig = componentJsonObject
                                // Without a "default" entry, which supplies the link, the ball
                                // is not shown. The same componentConfig also holds the fatigue
                                // counts.
                                val defaultEntry = componentConfig!!.getJSONObject("default") ?: return
                                mHost?.defaultUrl = defaultEntry.getString("linkUrl")
                                if (mHost != null) {
                                    mHost.config = componentConfig
                                }
                                val dynamicConfig =
                                    componentJsonObject.getJSONObject("dynamicEntrance")
                                if (dynamicConfig != null) {
                                    // Decides the ball's size and whether hints expand. It is set
                                    // before showFloatIcon is posted, so the sizing sees the new
                                    // value.
                                    newFloatTag = dynamicConfig["show"] as Boolean?
                                }
                            }
                            // The ball is shown only for a boolean true "show" while AI is not
                            // closed.
                            if (show is Boolean) {
                                if (show && !EntryManager.AI_CLOSE_CONFIG) {
                                    // The view work is posted through Handler_ instead of running
                                    // inside the network callback.
                                    Handler_.getInstance().post {
                                        showFloatIcon()
                                        if (mListener != null) {
                                            mListener.onAIShow()
                                        }
                                        //预拉取跳转数据
                                        val prefetchInfo = JSONObject()
                                        prefetchInfo["scene"] = "od"
                                        prefetchInfo["botInstanceCode"] =
                                            result["botInstanceCode"]
                                        prefetchInfo["botContentId"] = result["botContentId"]
                                        prefetchInfo["botInstanceParam"] =
                                            result["botInstanceParam"]
                                        AIYuanbaoPrefetch.prefetch(prefetchInfo)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onProgress(s: String, current: Int, total: Int) {}
            })
    }

    //拼接详情数据字段
    private fun appendBizParam(bizParamMap: JSONObject, keyPathMap: JSONObject) {
        // Each entry maps an output key to a key path in detailData. For example, {"title": "a.b"}
        // puts the value found at a.b under "title". The result is stored as a JSON string in
        // odKnowledgeInfo.
        val knowledgeInfo = JSONObject()
        for ((key, value) in keyPathMap) {
            val keyPath = value as String
            val valueByKeyPath = ODJSONUtil.getValueByKeyPath(detailData, keyPath)
            knowledgeInfo[key] = valueByKeyPath
        }
        bizParamMap["odKnowledgeInfo"] = knowledgeInfo.toJSONString()
    }

    /**
     * Reports exposure using the trackInfo of componentConfig[type], or null when that entry is
     * absent. The "default" type uses the entry event name, and every other type uses the hint
     * event name.
     */
    private fun utExpose(type: String) {
        val jsonObject = componentConfig?.getJSONObject(type)
        var model: TrackInfoDo? = null
        if (jsonObject != null) {
            model = jsonObject.getObject("trackInfo", TrackInfoDo::class.java)
        }
        ExposeHelper.exposeComponentImmediately(
            if ("default" == type) "od_ai_entry_expose" else "od_ai_hint_expose", model
        )
    }

    /**
     * True only when a host exists and is currently VISIBLE.
     */
    fun isAIShow(): Boolean {
        return mHost?.visibility == View.VISIBLE
    }

    /**
     * Only forwards to the host; no other state in this class is cleared.
     */
    fun onDestroy() {
        mHost?.onDestroy()
    }

    fun interface OnAIShowListener {
        fun onAIShow()
    }

    fun interface OnAIMoveListener {
        /**
         * Receives the vertical move value and move type from the host, together with the
         * componentConfig current at that moment.
         */
        fun onAIMove(
            moveY: Float,
            moveType: String,
            componentConfig: JSONObject?
        )
    }
}
