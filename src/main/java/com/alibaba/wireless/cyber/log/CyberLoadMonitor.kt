/*
 * Records page-load progress as named stages through collect, one method per event, each with a
 * matching debug or error line through CyberLog. Start events of normal, extra-page and
 * per-component loads pass a SpanInfo flagged (false, true), and the matching succeed or fail
 * events pass (true, false) under the same span name, pairing them. SSE, cache, recovery and
 * render stages carry no SpanInfo. A counter of received component data and an all-received latch,
 * set by onRender, decide when onAllDataReceived is reported and stop dataTrack from sending
 * custom events.
 */
package com.alibaba.wireless.cyber.log

import android.os.Process
import android.os.SystemClock
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.performance.monitor.AbstractLoadMonitorModel
import com.alibaba.wireless.performance.monitor.SpanInfo
import com.alibaba.wireless.performance.monitor.Stage
import com.alibaba.wireless.ut.DataTrack
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CyberLoadMonitor(
  var pageModel: PageModel
) : AbstractLoadMonitorModel() {

  /**
   * Joins process id, this object's hash code and milliseconds since boot, giving each monitor its
   * own id for every event dataTrack sends.
   */
  private val lifecycleId = "${Process.myPid()}@${hashCode()}@${SystemClock.elapsedRealtime()}"

  /**
   * Sequence number per tracked event; getAndIncrement hands out 0, 1, 2 and so on in call order.
   */
  private val stageId = AtomicInteger(0)

  /**
   * paramsModel must be a HashMap or construction throws ClassCastException; only the string value
   * "true" enables stream rendering, which adds _SSE to event ids.
   */
  private val isStreamRender: Boolean = (pageModel.paramsModel as HashMap<*, *>)["isStreamRender"] == "true"

  private val dataReceivedCount = AtomicInteger(0)

  /**
   * Once set, dataTrack sends nothing and onDataLoadCallback stops counting.
   */
  private var isAllDataReceived = AtomicBoolean(false)

  override fun getName(): String {
    return "FalcoUT"
  }

  fun onNormalPageLoadStarted() {
    CyberLog.d("onNormalPageLoadStarted: ${pageModel.pageName}")
    collect(Stage(
      "onCyberNormalPageLoadStarted",
      pageModel.pageName,
      "",
      SpanInfo(
        false,
        true,
        "onCyberNormalPageLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  /**
   * Closes the span opened by onNormalPageLoadStarted; onPageLoadFailed closes the same span on
   * failure.
   */
  fun onPageProtocolLoadSucceed(pageProtocol: PageProtocol?) {
    CyberLog.d("get page protocol $pageProtocol from request succeed")
    collect(Stage(
      "onCyberPageProtocolLoadSucceed",
      pageModel.pageName,
      "",
      SpanInfo(
        true,
        false,
        "onCyberNormalPageLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  /**
   * The pageModel parameter shadows the property, so the logged and collected name come from the
   * caller's model.
   */
  fun onPageLoadFailed(pageModel: PageModel, msg: String) {
    CyberLog.d("onPageLoadFailed: ${pageModel.pageName}, $msg")
    collect(Stage(
      "onCyberPageLoadFailed",
      pageModel.pageName,
      "",
      SpanInfo(
        true,
        false,
        "onCyberNormalPageLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  fun onExtraPageNetLoadStarted() {
    CyberLog.d("onExtraPageNetLoadStarted: ${pageModel.pageName}")
    collect(Stage(
      "onCyberExtraPageNetLoadStarted",
      pageModel.pageName,
      "",
      SpanInfo(
        false,
        true,
        "onCyberExtraPageNetLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  fun onExtraPageProtocolLoadSucceed(pageProtocol: PageProtocol?) {
    CyberLog.d("get page protocol $pageProtocol from request succeed")
    collect(Stage(
      "onCyberExtraPageProtocolLoadSucceed",
      pageModel.pageName,
      "",
      SpanInfo(
        true,
        false,
        "onCyberExtraPageNetLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  /**
   * Also takes its page name from the passed model, not the property.
   */
  fun onExtraPageLoadFailed(pageModel: PageModel, msg: String) {
    CyberLog.d("onExtraPageLoadFailed: ${pageModel.pageName}, $msg")
    collect(Stage(
      "onCyberExtraPageLoadFailed",
      pageModel.pageName,
      "",
      SpanInfo(
        true,
        false,
        "onCyberExtraPageNetLoad${pageModel.pageName}",
        ""
      )
    ))
  }

  /**
   * SSE stages carry no SpanInfo, unlike the normal and extra-page stages.
   */
  fun onSSELoadStarted() {
    CyberLog.d("onSSELoadStarted: ${pageModel.pageName}")
    collect(Stage(
      "onCyberSSELoadStarted",
      pageModel.pageName,
      ""
    ))
  }

  fun onSSEPageProtocolLoadSucceed(pageProtocol: PageProtocol?) {
    CyberLog.d("get page protocol $pageProtocol from sse request succeed")
    collect(Stage(
      "onCyberSSEPageProtocolLoadSucceed",
      pageModel.pageName,
      ""
    ))
  }

  fun onSSELoadFailed(pageModel: PageModel, receivedDataCounts: Int?, msg: String?) {
    CyberLog.d("onSSELoadFailed: ${pageModel.pageName}, data received counts: $receivedDataCounts, $msg")
    collect(Stage(
      "onCyberSSELoadFailed",
      pageModel.pageName,
      ""
    ))
  }

  fun onComponentDataLoadStarted(componentProtocol: ComponentProtocol?) {
    CyberLog.d("get component ${componentProtocol?.componentType} data started")
    collect(Stage(
      "onCyberComponentDataLoadStarted",
      componentProtocol?.componentType,
      "",
      SpanInfo(
        false,
        true,
        "onCyberComponentDataLoad${componentProtocol?.componentType}",
        ""
      )
    ))
  }

  fun onComponentDataLoadSucceed(componentProtocol: ComponentProtocol?) {
    CyberLog.d("get component ${componentProtocol?.componentType} data from request succeed")
    collect(Stage(
      "onCyberComponentDataLoadSucceed",
      componentProtocol?.componentType,
      "",
      SpanInfo(
        true,
        false,
        "onCyberComponentDataLoad${componentProtocol?.componentType}",
        ""
      )
    ))
  }

  /**
   * Takes a raw name rather than a protocol, so its span name matches the one from
   * onComponentDataLoadStarted only when the name equals that componentType.
   */
  fun onComponentDataLoadFailed(componentName: String?) {
    CyberLog.d("get component $componentName data from request failed")
    collect(Stage(
      "onCyberComponentDataLoadFailed",
      componentName,
      "",
      SpanInfo(
        true,
        false,
        "onCyberComponentDataLoad$componentName",
        ""
      )
    ))
  }

  fun onSSEComponentDataLoadSucceed(componentProtocol: ComponentProtocol?) {
    CyberLog.d("get component ${componentProtocol?.componentType} data from SSE request succeed")
    collect(Stage(
      "onCyberSSEComponentDataLoadSucceed",
      componentProtocol?.componentType,
      ""
    ))
  }

  fun onSSEComponentDataLoadFailed(componentName: String) {
    CyberLog.d("get component $componentName data from SSE request failed")
    collect(Stage(
      "onCyberSSEComponentDataLoadFailed",
      componentName,
      ""
    ))
  }

  /**
   * Compares nullable counts with !=, so two nulls count as equal. For example, target 4 with 3
   * received logs an error, while target 4 with 4 logs a debug line. The stage is collected either
   * way.
   */
  fun onSSELoadFinished(targetReceivedDataCounts: Int?, receivedDataCounts: Int?) {
    if (receivedDataCounts != targetReceivedDataCounts) {
      CyberLog.e("get data from sse request finished, data received counts: " +
        "$receivedDataCounts, target receive count $targetReceivedDataCounts, " +
        "received count $receivedDataCounts")
    } else {
      CyberLog.d("get data from sse request finished, data received counts: " +
        "$receivedDataCounts, target receive count $targetReceivedDataCounts, " +
        "received count $receivedDataCounts")
    }

    collect(Stage(
      "onCyberSSELoadFinished",
      pageModel.pageName,
      ""
    ))
  }

  fun onSSELoadDowngraded() {
    CyberLog.d("onSSELoadDowngraded")
    collect(Stage(
      "onCyberSSELoadDowngraded",
      pageModel.pageName,
      ""
    ))
  }

  fun onSSEComponentDataLoadDowngraded(componentProtocol: ComponentProtocol?) {
    CyberLog.d("onSSEComponentDataLoadDowngraded: ${componentProtocol?.componentType}")
    collect(Stage(
      "onCyberSSEComponentDataLoadDowngraded",
      componentProtocol?.componentType,
      ""
    ))
  }

  fun onCacheHit() {
    CyberLog.d("onCacheHit: ${pageModel.pageName}")
    collect(Stage(
      "onCyberCacheHit",
      pageModel.pageName,
      ""
    ))
  }

  fun onCacheMiss() {
    CyberLog.d("onCacheMiss: ${pageModel.pageName}")
    collect(Stage(
      "onCyberCacheMiss",
      pageModel.pageName,
      ""
    ))
  }

  fun onDisasterRecovery() {
    CyberLog.d("onDisasterRecovery: ${pageModel.pageName}")
    collect(Stage(
      "onCyberDisasterRecovery",
      pageModel.pageName,
      ""
    ))
  }

  fun onCyberUIReady() {
    CyberLog.d("onCyberUIReady: ${pageModel.pageName}")
    collect(Stage(
      "onCyberCyberUIReady",
      pageModel.pageName,
      ""
    ))
  }

  fun onRender() {
    CyberLog.d("onRender")
    collect(Stage(
      "onRender",
      pageModel.pageName,
      ""
    ))

    // After the latch is set, later renders only collect the stage.
    if (isAllDataReceived.get()) {
      return
    }

    // Sets the latch when every component's data was counted; with no components and no arrivals,
    // the first render sets it.
    if (dataReceivedCount.get() == pageModel.componentModels.size) {
      isAllDataReceived.set(true)
    }
  }

  /**
   * addAndGet returns the new count, so the stage is sent once, on the call that reaches the
   * component count: with 3 components the third call sends it and later calls pass it by. With 0
   * components the first call already gives 1, so it is never sent. This method does not set
   * isAllDataReceived itself.
   */
  private fun onDataLoadCallback() {
    if (isAllDataReceived.get()) {
      return
    }

    // 当所有组件数据均收到后，上报 onAllDataReceived
    if (dataReceivedCount.addAndGet(1) == pageModel.componentModels.size) {
      CyberLog.d("onAllDataReceived")
      collect(Stage(
        "onAllDataReceived",
        pageModel.pageName,
        ""
      ))
    }
  }

  /**
   * Sends a custom event unless the latch is set. The stage and event id gain a _componentId
   * suffix when an id is given: stage "x" with id "7" in stream mode gives stage x_7 and event id
   * CBT_SSE_x_7.
   */
  private fun dataTrack(stage: String, componentName: String? = null, componentId: String? = null) {
    if (isAllDataReceived.get()) {
      return
    }
    val map = hashMapOf<String, String>()
    map["lifecycleId"] = lifecycleId
    map["id"] = stageId.getAndIncrement().toString()
    map["stage"] = "$stage${if (componentId != null) "_$componentId" else ""}"
    map["timestamp"] = SystemClock.elapsedRealtime().toString()
    if (componentName != null) {
      map["componentType"] = componentName
    }
    if (componentId != null) {
      map["componentId"] = componentId
    }
    val eventId = "CBT${if (isStreamRender) "_SSE" else ""}" +
      "_$stage${if (componentId != null) "_$componentId" else ""}"
    DataTrack.getInstance().customEvent(pageModel.pageName, eventId, map)
  }

}
