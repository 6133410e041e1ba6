/*
 * MonitorNode is a debug overlay that listens to bubbled events and reports render timings,
 * errors, core and network messages and other events to a floating window. Mount start times are
 * kept per component id and turned into elapsed times when the matching mount events arrive. After
 * renderEnd it takes the current roots and, once delayTime passes on the main thread, rebuilds a
 * component tree in the window. Later assemble events rebuild only after that first build and when
 * no build is pending. onResume and onPause attach and detach a WeexLogger watcher whose output
 * also goes to the window.
 */
package com.taobao.message.container.tool.node

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.ComponentInfo
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.Event
import com.taobao.message.container.common.event.EventConstants
import com.taobao.message.container.common.event.EventProcessor
import com.taobao.message.container.tool.atv.model.TreeNode
import com.taobao.message.container.tool.ui.ComponentInfoWindow
import com.taobao.message.container.tool.ui.FloatButton
import com.taobao.message.container.tool.ui.FloatContainerWindow
import com.taobao.message.container.tool.ui.TreeNodeViewHolder
import com.taobao.message.container.tool.util.SizeUtil
import com.taobao.message.container.tool.util.WeexLogger
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp
import java.util.LinkedHashMap

class MonitorNode(
    private val ctx: Context,
    private val attachView: FrameLayout,
    private val delayTime: Long,
    private val onListRoots: OnListRoots
) : EventProcessor() {

    private val mWindow: FloatContainerWindow

    val window: FloatContainerWindow
        get() = mWindow

    /**
     * Becomes true once the first buildTree completes; until then assemble events trigger no
     * rebuild.
     */
    private var firstBuildFlag = false

    /**
     * True from scheduling a build until buildTree runs, so assemble events arriving meanwhile do
     * not queue another build.
     */
    private var buildingFlag = false

    /**
     * Zero means no onCore frame event has been seen yet, so the first reported interval is 0.
     */
    private var coreTimeStamp: Long = 0

    /**
     * Post-incremented per onCore frame event, so the first one is reported with index 0.
     */
    private var coreIndex: Int = 0

    /**
     * Maps a component id, or "##container" for the whole render, to its name and start time in
     * millis. Entries are never removed, and a repeated willMount overwrites the start time.
     */
    private var starts: MutableMap<String, Pair<String, Long>>

    interface OnListRoots {
        fun listRoots(): List<AbsComponent<*>>
    }

    init {
        this.mWindow = FloatContainerWindow(ctx)
        // Tapping the float button opens the window at the left edge, offset down by the status
        // bar height so it is not hidden under the status bar.
        FloatButton(attachView) {
            this.mWindow.showAtLocation(attachView, Gravity.NO_GRAVITY, 0, SizeUtil.getStatusBarHeight(attachView.context))
        }.show()
        starts = LinkedHashMap()
    }

    override fun handleEvent(event: BubbleEvent<*>): Boolean {
        if (EventConstants.isFrameEvent(event as Event)) {
            when (event.name) {
                "event.base.frame.renderStart" -> {
                    starts["##container"] = Pair("container", System.currentTimeMillis())
                }
                "event.base.frame.willMount" -> {
                    if (null != event.`object` && event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        val componentId = component.getId()
                        val componentName = component.getName()
                        starts[componentId] = Pair(componentName, System.currentTimeMillis())
                    }
                }
                "event.base.frame.didMount" -> {
                    if (null != event.`object` && event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        val componentId = component.getId()
                        // A didMount without an earlier willMount for the same id reports nothing.
                        // Example: willMount at 1000 and didMount at 1250 reports 250 ms with the
                        // component name.
                        starts[componentId]?.let {
                            if (it.second > 0) {
                                mWindow.updateLoadMsg(System.currentTimeMillis() - it.second, it.first)
                            }
                        }
                    }
                }
                "event.base.frame.renderEnd" -> {
                    starts["##container"]?.let {
                        if (it.second > 0) {
                            mWindow.updateLoadMsg(System.currentTimeMillis() - it.second, it.first)
                        }
                    }
                    // Unlike assemble, renderEnd schedules a build even if one is already pending.
                    buildTreeDelayed()
                }
                "event.base.frame.asyncMount" -> {
                    if (null != event.`object` && event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        val componentId = component.getId()
                        // Uses the same willMount start as didMount, since didMount leaves the
                        // entry in place, so both times are measured from one start.
                        starts[componentId]?.let {
                            if (it.second > 0) {
                                mWindow.updateAsyncLoadMsg(System.currentTimeMillis() - it.second, it.first)
                            }
                        }
                    }
                }
                "event.base.frame.onError" -> {
                    // An empty or null message is passed as "".
                    mWindow.updateErrorMsg(if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0)
                }
                "event.base.frame.onCore" -> {
                    // The interval is the time since the previous onCore frame event: timestamps
                    // of 5000 then 5300 report 0 with index 0, then 300 with index 1.
                    mWindow.updateCoreMsg(event.boolArg0, if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0, if (coreTimeStamp == 0L) 0L else TimeStamp.getCurrentTimeStamp() - coreTimeStamp, coreIndex++)
                    coreTimeStamp = TimeStamp.getCurrentTimeStamp()
                }
                "event.base.frame.assemble" -> {
                    if (firstBuildFlag && !buildingFlag) {
                        buildTreeDelayed()
                    }
                }
                "event.base.frame.onNetwork" -> {
                    mWindow.updateNetWorkMsg(
                        if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0,
                        if (TextUtils.isEmpty(event.strArg1)) "" else event.strArg1
                    )
                }
            }
        } else {
            // Every non-frame event is logged by name and data.
            mWindow.updateEventMsg(event.name, event.data)
        }
        // The return value comes from the base EventProcessor; this class only observes.
        return super.handleEvent(event)
    }

    /**
     * Builds the tree depth-first: each group's children are converted in index order and attached
     * under its node. Children that are not AbsComponent are skipped.
     */
    private fun convert(component: AbsComponent<*>): TreeNode {
        val componentInfo = ComponentInfo()
        componentInfo.name = component.getName()
        componentInfo.bizId = component.getId()
        componentInfo.props = component.getProps().toString()
        // The extension names are stored as a JSON string for display.
        componentInfo.extensions = JSON.toJSONString(component.getExtensionNames())
        val node = TreeNode(componentInfo).setViewHolder(TreeNodeViewHolder(ctx))
        if (component is AbsComponentGroup<*>) {
            for (i in 0 until (component as AbsComponentGroup<*>).childCount) {
                val ele = (component as AbsComponentGroup<*>).getChildAt(i)
                if (ele is AbsComponent<*>) {
                    node.addChild(convert(ele))
                }
            }
        }
        // A long press opens a focusable popup with the node's ComponentInfo, anchored below the
        // node's view.
        node.setLongClickListener(object : TreeNode.TreeNodeLongClickListener {
            override fun onLongClick(node: TreeNode, value: Any?): Boolean {
                val componentInfo = value as ComponentInfo
                val window = ComponentInfoWindow(ctx, componentInfo)
                val holder = node.viewHolder
                window.showAsDropDown(holder.getView())
                window.setFocusable(true)
                return true
            }
        })
        return node
    }

    private fun buildTreeDelayed() {
        buildingFlag = true
        // The roots are listed when the build is scheduled, while their contents are read only
        // when the delayed buildTree runs.
        val roots = onListRoots.listRoots()
        // Posting to the main looper keeps the window update on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            buildTree(roots)
        }, delayTime)
    }

    private fun buildTree(roots: List<AbsComponent<*>>) {
        mWindow.buildTree(TreeNode.root().apply {
            for (root in roots) {
                addChild(convert(root))
            }
        })
        // The flags change only after the window has received the new tree.
        buildingFlag = false
        if (!firstBuildFlag) {
            firstBuildFlag = true
        }
    }

    fun onError(errorMsg: String) {
        mWindow.updateErrorMsg(errorMsg)
    }

    /**
     * Unlike the onCore frame event, the caller supplies life and index here, and the internal
     * counter and timestamp are left unchanged.
     */
    fun onCore(isBackGround: Boolean, msg: String, life: Long, index: Int) {
        mWindow.updateCoreMsg(isBackGround, msg, life, index)
    }

    fun onResume() {
        // Each resume attaches a watcher that forwards Weex log type and message to the window.
        // onPause detaches it again.
        WeexLogger.attachWatcher { type, msg ->
            mWindow.updateWeexMsg(type, msg)
        }
    }

    fun onPause() {
        WeexLogger.detachWatcher()
    }
}
