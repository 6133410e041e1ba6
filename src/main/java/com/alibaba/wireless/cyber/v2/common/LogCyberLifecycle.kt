/*
 * Writes a debug line through CyberLog for events of the Cyber pipeline, load, view, DinamicX
 * render, native render and performance lifecycles, with one object implementing all six
 * interfaces for a single CyberContext. Every callback that prints checks needLog first. When
 * debug logging is off, it does nothing past that check and builds no strings. Most lines begin
 * with the context's bizKey, then the event name and its arguments, so output from several
 * contexts can be filtered apart. The object keeps no state of its own between calls, so callbacks
 * may arrive in any order and any number of times.
 */
package com.alibaba.wireless.cyber.v2.common

import android.view.View

import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberDXRenderLifecycle
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberLoadLifecycle
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberNativeRenderLifecycle
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberPerformanceLifecycle
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberPipelineLifecycle
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberViewLifecycle
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.taobao.android.dinamicx.DXError
import com.taobao.android.dinamicx.DXPerformInfo
import com.taobao.android.dinamicx.template.download.DXTemplateItem

/**
 * The context is read at the moment of each event, not captured into fields at construction, so
 * bizKey and protocol show their current values.
 */
class LogCyberLifecycle(private val cyberContext: CyberContext) : ICyberPipelineLifecycle, ICyberLoadLifecycle, ICyberViewLifecycle, ICyberDXRenderLifecycle, ICyberNativeRenderLifecycle, ICyberPerformanceLifecycle{
    /**
     * This is recomputed on every callback rather than cached, so a change to the global debug
     * flag, to isDebugOpen or to the config for this biz takes effect at the next event. Because
     * of short-circuit evaluation, the config center is asked only when both earlier checks are
     * false. The parameter shadows the property of the same name, and every caller here passes
     * that property.
     */
    private fun needLog(cyberContext: CyberContext) = (Global.isDebug() || isDebugOpen() || CyberConfigCenter.isDebugLogEnable(cyberContext.biz))

    /**
     * Constant name reported through the lifecycle interfaces for this listener.
     */
    override fun getName(): String {
        return "LogCyberLifecycle"
    }
    /**
     * The type comes from a null-safe chain into the protocol's structure map keyed by id. If
     * there is no protocol, no structure or no entry for id, string concatenation prints "null",
     * e.g. "home startBuild banner type=null".
     */
    override fun startBuild(id: String) { // id对应protocol中的key值
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startBuild " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType())
        }
    }

    /**
     * consumeTime is a Float appended with its default formatting, so a value of 12.5 prints as
     * "consumeTime=12.5". Start and finish lines share the id, which is how the two halves of one
     * build are matched in output.
     */
    override fun finishBuild(id: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishBuild " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType() + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * Same structure lookup as startBuild. Parse, build, render and update each print a start line
     * and a finish line keyed by the same id.
     */
    override fun startParse(id: String) { // id对应protocol中的key值
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startParse " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType())
        }
    }

    override fun findViewNotFound(id: String, functionName: String) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " findViewNotFound " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType() + " componentName=" + functionName + " functionName=" + functionName)
        }
    }

    /**
     * The type shown here is the componentName argument rather than a protocol lookup, so it
     * prints a real name even when id has no structure entry.
     */
    override fun onParseComponentUnavailable(id: String, componentName: String) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onParseComponentUnavailable " + id + " type=" + componentName)
        }
    }

    override fun finishParse(id: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishParse " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType() + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * Like build and parse, the render type is resolved from the protocol at log time. It can
     * therefore read "null" if the structure no longer holds id.
     */
    override fun startRender(id: String) { // id对应protocol中的key值
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startRender " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType())
        }
    }

    override fun finishRender(id: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishRender " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType() + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    override fun startUpdate(id: String) { // id对应protocol中的key值
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startUpdate " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType())
        }
    }

    override fun finishUpdate(id: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishUpdate " + id + " type=" + cyberContext.protocol?.structure?.get(id)?.getType() + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * From here through the remove callbacks, the component name comes from the caller and no
     * protocol lookup is made.
     */
    override fun startUpdateData(id: String, componentName: String) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startUpdateData " + id + " type=" + componentName)
        }
    }

    override fun finishUpdateData(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishUpdateData " + id + " type=" + componentName + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * count is printed as passed in. No check against the current data size is made here.
     */
    override fun startAddMore(id: String, componentName: String, count: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startAddMore " + id + " type=" + componentName + " count=" + count)
        }
    }

    override fun finishAddMore(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishAddMore " + id + " type=" + componentName + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * Only the start line carries position and count. The finish line must be paired with it by id
     * and componentName.
     */
    override fun startInsert(id: String, componentName: String, position: Int, count: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startInsert " + id + " type=" + componentName + " position=" + position + " count=" + count)
        }
    }

    override fun finishInsert(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishInsert " + id + " type=" + componentName + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * Same split as insert: the removed range appears only on the start line.
     */
    override fun startRemove(id: String, componentName: String, position: Int, count: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " startRemove " + id + " type=" + componentName + " position=" + position + " count=" + count)
        }
    }

    override fun finishRemove(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " finishRemove " + id + " type=" + componentName + " consumeTime=" + consumeTime + " isSucceed=" + isSucceed)
        }
    }

    /**
     * Only itemNodeKey is printed, and a null key appears as "null". The id comes before the event
     * name here, unlike in the build and parse lines.
     */
    override fun onItemViewCreated(id: String, itemNodeKey: String?, renderResult: ViewResultState?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewCreated type itemNode " + itemNodeKey)
        }
    }

    /**
     * The label for the node depends on its runtime type.
     */
    override fun onItemViewBind(id: String, itemView: View, itemNode: Any, itemPosition: Int) {
        if (needLog(cyberContext)) {
            // A Component is identified by its template key, so two components built from one
            // template print the same label.
            if (itemNode is Component) {
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewBind type itemNode " + itemNode.template.key + " at " + itemPosition)
            } else if (itemNode is String) {
                // A String node is printed as is. A node of any other type produces no line at
                // all, even with logging on.
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewBind type itemNode " + itemNode + " at " + itemPosition)
            }
        }
    }

    /**
     * itemNode is nullable here. A null node is neither a Component nor a String, so attaching it
     * logs nothing.
     */
    override fun onItemViewAttachedToWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
        if (needLog(cyberContext)) {
            if (itemNode is Component) {
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewAttachedToWindow type itemNode " + itemNode.template.key + " at " + itemPosition)
            } else if (itemNode is String) {
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewAttachedToWindow type itemNode " + itemNode + " at " + itemPosition)
            }
        }
    }

    /**
     * Uses the same type dispatch as attach, with the same printed key and position, so detach
     * lines can be matched to their attach lines.
     */
    override fun onItemViewDetachedFromWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
        if (needLog(cyberContext)) {
            if (itemNode is Component) {
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewDetachedFromWindow type itemNode " + itemNode.template.key + " at " + itemPosition)
            } else if (itemNode is String) {
                CyberLog.d(cyberContext.bizKey + " " + id + " onItemViewDetachedFromWindow type itemNode " + itemNode + " at " + itemPosition)
            }
        }
    }

    /**
     * template is nullable, and a null template prints as "template null".
     */
    override fun onRenderTemplateStarted(template: Template?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRenderTemplateStarted template " + template?.key)
        }
    }

    /**
     * renderResult is printed through its own toString, which decides how the state reads in the
     * log.
     */
    override fun onRenderTemplateFinished(template: Template?, renderResult: ViewResultState?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRenderTemplateFinished template " + template?.key + " " + renderResult)
        }
    }

    /**
     * Only the template key identifies the component. Components sharing a template cannot be told
     * apart in these lines.
     */
    override fun onUpdateComponentDataStarted(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onUpdateComponentDataStarted component " + component.template.key)
        }
    }

    override fun onUpdateComponentDataFinished(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onUpdateComponentDataFinished component " + component.template.key)
        }
    }

    /**
     * Success and failure print distinct event names followed by the same template key.
     */
    override fun onTemplateDownloadSucceed(template: Template?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onTemplateDownloadSucceed template " + template?.key)
        }
    }

    override fun onTemplateDownloadFailed(template: Template?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onTemplateDownloadFailed template " + template?.key)
        }
    }

    /**
     * Both sizes are printed as given, e.g. onSetData(0, 20) reads "currentDataSize=0
     * setDataSize=20".
     */
    override fun onSetData(currentDataSize: Int, setDataSize: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onSetData currentDataSize=" + currentDataSize + " setDataSize=" + setDataSize)
        }
    }

    /**
     * This onChangeData overload carries only two sizes, while the five-argument overload adds an
     * index, the visible window and a success flag. Both print under the same event name, so only
     * the argument labels tell them apart.
     */
    override fun onChangeData(currentDataSize: Int, newDataSize: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onChangeData currentDataSize=" + currentDataSize + " newDataSize=" + newDataSize)
        }
    }

    override fun onChangeData(currentDataSize: Int, changeDataIndex: Int, firstVisiblePosition: Int, lastVisiblePosition: Int, succeed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onChangeData currentDataSize=" + currentDataSize + " changeDataIndex=" + changeDataIndex + " firstVisiblePosition=" + firstVisiblePosition + " lastVisiblePosition=" + lastVisiblePosition + " succeed=" + succeed)
        }
    }

    /**
     * Failed adds are still logged, marked succeed=false.
     */
    override fun onAddData(currentDataSize: Int, addPosition: Int, addDataSize: Int, succeed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onAddData currentDataSize=" + currentDataSize + " addPosition=" + addPosition + " addDataSize=" + addDataSize + " succeed=" + succeed)
        }
    }

    override fun onRemoveData(currentDataSize: Int, removePosition: Int, removeDataSize: Int, succeed: Boolean) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRemoveData currentDataSize=" + currentDataSize + " removePosition=" + removePosition + " removeDataSize=" + removeDataSize + " succeed=" + succeed)
        }
    }

    /**
     * The tag stored under R.id.cyber_node is printed through its toString, between bizKey and the
     * event name.
     */
    override fun onViewAttachedToWindow(v: View) {
        if (needLog(cyberContext)) {
            val node = v.getTag(R.id.cyber_node)
            // A view without that tag still logs, just with no node label, so every view reported
            // here produces a line.
            if (node != null) {
                CyberLog.d(cyberContext.bizKey + " " + node + " onViewAttachedToWindow")
            } else {
                CyberLog.d(cyberContext.bizKey + " onViewAttachedToWindow")
            }
        }
    }

    /**
     * Mirrors onViewAttachedToWindow, using the same tag lookup and fallback.
     */
    override fun onViewDetachedFromWindow(v: View) {
        if (needLog(cyberContext)) {
            val node = v.getTag(R.id.cyber_node)
            if (node != null) {
                CyberLog.d(cyberContext.bizKey + " " + node + " onViewDetachedFromWindow")
            } else {
                CyberLog.d(cyberContext.bizKey + " onViewDetachedFromWindow")
            }
        }
    }

    /**
     * These two performance callbacks print nothing, even when needLog is true. isSucceed is an
     * Int here, while onBoostCpu takes a Boolean.
     */
    override fun onBindBigCore(isSucceed: Int) {

    }

    override fun onBoostCpu(isSucceed: Boolean) {

    }

    /**
     * The DinamicX template item is printed whole through its toString, unlike afterPreCreate,
     * which picks out the name and version.
     */
    override fun beforePreCreate(template: DXTemplateItem?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " beforePreCreate template: " + template)
        }
    }

    /**
     * A null dxError or error list becomes an empty string through orEmpty, so the text reads
     * "error:  hitStatus:" rather than "error: null". Name and version use safe calls and print
     * "null" when template is null.
     */
    override fun afterPreCreate(template: DXTemplateItem?, renderState: ViewResultState, dxError: DXError?, dxPrefInfo: DXPerformInfo?, perfromTrackData: Map<String?, String?>?, hitStatus: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " afterPreCreate template: " + template?.name + " renderState: " + renderState + " version: " + template?.version + " performTrackData: " + perfromTrackData + " error: " + (dxError?.dxErrorInfoList?.toString().orEmpty()) + " hitStatus: " + hitStatus)
        }
    }

    /**
     * Overloaded with the Template version below. A call with a bare null literal would not
     * resolve, because both parameter types are nullable, so callers must pass a typed value.
     */
    override fun beforeRenderTemplate(template: DXTemplateItem?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " beforeRenderTemplate template: " + template)
        }
    }

    /**
     * Formatted like afterPreCreate but without the render state.
     */
    override fun afterRenderTemplate(template: DXTemplateItem?, dxError: DXError?, dxPrefInfo: DXPerformInfo?, perfromTrackData: Map<String?, String?>?, hitStatus: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " afterRenderTemplate template: " + template?.name + " version: " + template?.version + " performTrackData: " + perfromTrackData + " error: " + (dxError?.dxErrorInfoList?.toString().orEmpty()) + " hitStatus: " + hitStatus)
        }
    }

    /**
     * This overload takes the native Template and prints only its key.
     */
    override fun beforeRenderTemplate(template: Template?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " beforeRenderTemplate template=" + template?.key)
        }
    }

    /**
     * consumeTime here is a Long, unlike the Float timings of the pipeline callbacks, so it prints
     * without a decimal part.
     */
    override fun afterRenderTemplate(template: Template?, renderResult: ViewResultState?, consumeTime: Long) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " afterRenderTemplate template=" + template?.key + " renderResult=" + renderResult + " consumeTime=" + consumeTime)
        }
    }

    override fun beforeUpdateData(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " beforeUpdateData component=" + component.template.key)
        }
    }

    /**
     * The key is read from the component's template, so the before and after lines of one update
     * share it.
     */
    override fun afterUpdateData(component: Component, renderResult: ViewResultState?, consumeTime: Long) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " afterUpdateData component=" + component.template.key + " renderResult=" + renderResult + " consumeTime=" + consumeTime)
        }
    }

    /**
     * This line carries no bizKey, so with several contexts logging it cannot be tied to a
     * business. A node that is not a Component, String or otherwise, goes through toString.
     */
    override fun onBindSameNode(position: Int, node: Any) {
        if (needLog(cyberContext)) {
            if (node is Component) {
                CyberLog.d("onBindSameNode: $position node: ${node.template.key}")
            } else {
                CyberLog.d("onBindSameNode: $position node: $node")
            }
        }
    }

    /**
     * The three view-holder cache lines also omit bizKey. Put, get and hit are separate events,
     * linked in the log only by viewType.
     */
    override fun onPutViewHolderCache(viewType: Int, template: String?) {
        if (needLog(cyberContext)) {
            CyberLog.d("onPutViewHolderCache viewType: $viewType template: $template")
        }
    }

    override fun onGetViewHolderCache(viewType: Int) {
        if (needLog(cyberContext)) {
            CyberLog.d("onGetViewHolderCache viewType: $viewType")
        }
    }

    override fun onHitViewHolderCache(viewType: Int, template: String?) {
        if (needLog(cyberContext)) {
            CyberLog.d("onHitViewHolderCache viewType: $viewType template: $template")
        }
    }

    /**
     * The pre-render protocol events take no arguments, so only their order in the output relates
     * them.
     */
    override fun onPreRenderProtocolStarted() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onPreRenderProtocolStarted")
        }
    }

    override fun onPreRenderNoProtocol() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onPreRenderNoProtocol")
        }
    }

    override fun onPreRenderProtocolFinished() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onPreRenderProtocolFinished")
        }
    }

    /**
     * Pre-render component lines use the template key, like the update and load component
     * callbacks.
     */
    override fun onPreRenderComponentStarted(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onPreRenderComponentStarted component " + component.template.key)
        }
    }

    override fun onPreRenderComponentFinished(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onPreRenderComponentFinished component " + component.template.key)
        }
    }

    /**
     * 在execute执行时，是否命中协议缓存
     */
    override fun onLoadNoProtocolCache() {
        // Printed under the method's own name, as are the two cache-hit events that follow.
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadNoProtocolCache")
        }
    }

    /**
     * 在渲染协议之后，是否命中视图结构缓存
     */
    override fun onLoadHitViewCache() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadHitViewCache")
        }
    }

    /**
     * 是否命中协议缓存
     */
    override fun onLoadHitProtocolCache() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadHitProtocolCache")
        }
    }

    /**
     * 开始加载协议
     */
    override fun onLoadProtocolStarted() {
        // The printed text is "onLoadRequest", not the method name, so searching output for
        // onLoadProtocolStarted finds nothing. The succeed and failed callbacks likewise print
        // "onLoadRequestSucceed" and "onLoadRequestFailed".
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadRequest")
        }
    }

    /**
     * 加载协议成功
     */
    override fun onLoadProtocolSucceed() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadRequestSucceed")
        }
    }

    /**
     * 加载协议失败
     */
    override fun onLoadProtocolFailed() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadRequestFailed")
        }
    }

    /**
     * 开始转换为Component
     */
    override fun onLoadComponentStarted(component: Component) {
        // Start, succeed and fail all print the template key, so one component's conversion can be
        // followed by that key.
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadComponentStarted component " + component.template.key)
        }
    }

    /**
     * 转换为Component成功
     */
    override fun onLoadComponentSucceed(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadComponentSucceed component " + component.template.key)
        }
    }

    /**
     * 转换为Component失败
     */
    override fun onLoadComponentFailed(component: Component) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadComponentFailed component " + component.template.key)
        }
    }

    /**
     * status is nullable, and a null status prints as "status: null".
     */
    override fun onRenderProtocol(status: ViewResultState?) {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRenderProtocol status: " + status)
        }
    }

    override fun onRenderRootView() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRenderRootView")
        }
    }


    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onRefresh")
        }
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore(page: Int) {
        // page is printed as given, e.g. onLoadMore(2) logs "onLoadMore page 2" after the bizKey.
        if (needLog(cyberContext)) {
            CyberLog.d(cyberContext.bizKey + " onLoadMore page " + page)
        }
    }
}
