/*
 * Turns each value of the search stream into page state on ParentViewModel. A success is unwrapped
 * from its POJOResponse to the first element of the "result" array. Its components are mapped to
 * ComponentDo objects, and a fresh SRPageProtocol, trace id, lifecycle id and sorts are written to
 * the ViewModel before isFlowDataLoaded is set. Errors, finish signals and unusable successes post
 * data_error only while no page protocol exists, so a page that was already shown is kept.
 */
package com.alibaba.lite.search.result.viewmodel

import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.result.repository.Result
import com.alibaba.lite.search.result.repository.dto.ComponentDo
import com.alibaba.lite.search.result.repository.dto.SRPageProtocol
import com.alibaba.wireless.cyber.v2.model.StyleBinding
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.stream.NetStreamDataResult

import kotlinx.coroutines.flow.FlowCollector

internal class StreamResultCollector(val viewModel: ParentViewModel) : FlowCollector<Result<NetStreamDataResult>> {
    override suspend fun emit(value: Result<NetStreamDataResult>) {
        Log.d("miniSearchPage", "DataObserve receive $value")

        // Runs before any value is handled, so an error left from an earlier value becomes the
        // retry error.
        viewModel.hideError()

        if (value is Result.Success) {
            val mtopResponse: POJOResponse? = value.data.data as? POJOResponse
            val data: JSONObject? = mtopResponse?.data
            val jsonArray = data?.getJSONArray("result")
            // A break anywhere in this chain ends as null: a payload that is not a POJOResponse,
            // no data, no result array, an empty array, or a first element that is not an object.
            val pageData = jsonArray?.getOrNull(0) as? JSONObject

            if (pageData == null) {
                if (viewModel.getSubPageData() == null) {
                    viewModel._isError.value = Result.Error("data_error")
                }
                return
            }

            // Taken before the components check, so the trace id updates even when this result has
            // no components.
            viewModel.traceId = pageData.getString("traceId")
            val content = pageData.getJSONObject("content")
            val components = content?.getJSONArray("components")
            if (components != null && components.size > 0) {
                val componentList = mutableListOf<ComponentDo>()
                // Entries that are not JSON objects or lack componentType are skipped, so the list
                // can end up empty even when components was not.
                for (subType in components) {
                    if (subType is JSONObject) {
                        if (subType.containsKey("componentType")) {
                            val bindingData = StyleBinding()
                            val layoutType = subType.getString("layoutType") ?: "DEFAULT"

                            bindingData["layoutType"] = layoutType

                            val comp = ComponentDo()

                            comp.componentData = subType
                            comp.arrangement = subType.getString("arrangement")
                            comp.templateUrl = subType.getString("templateUrl")
                            comp.id = subType.getString("id")
                            comp.renderType = subType.getString("renderType")
                            comp.componentType = subType.getString("componentType")
                            comp.version = subType.getString("version")
                            comp.spmc = subType.getString("spmc")

                            // Holds the raw styleBinding value as text when that key exists;
                            // otherwise it holds the layoutType string, which is null when
                            // layoutType is absent.
                            comp.styleBinding =
                                if (subType.containsKey("styleBinding")) {
                                    subType.get("styleBinding").toString()
                                } else {
                                    subType.getString("layoutType")
                                }
                            componentList.add(comp)
                        }
                    }
                }
                // A new protocol replaces the previous one on every result with components, so the
                // latest such result fully overrides earlier components and page fields.
                viewModel.subPageProtocol = SRPageProtocol()
                viewModel.subPageProtocol?.components = componentList
                viewModel.subPageProtocol?.traceId =
                    pageData.getString("traceId")
                val content =
                    pageData.getJSONObject("content")
                // Copied to both the protocol and the ViewModel, so getPageLifecycleId matches the
                // sub-page data.
                viewModel.subPageProtocol?.pageLifecycleId =
                    content.get("pageLifecycleId").toString()
                viewModel.pageLifecycleId =
                    viewModel.subPageProtocol?.pageLifecycleId

                viewModel.subPageProtocol?.spmb = content.getString("spmb")

                viewModel.subPageProtocol?.title = content.getString("title")
                viewModel.subPageProtocol?.extraInfo = content.getJSONObject("extraInfo")
                viewModel.subPageProtocol?.pageId = content.getString("pageId")
                viewModel.subPageProtocol?.pageUrl = content.getString("pageUrl")
                viewModel.subPageProtocol?.pageLayoutType = content.getString("pageLayoutType")
                viewModel.subPageProtocol?.renderType = content.getString("renderType")
                viewModel.subPageProtocol?.cacheTime = content.getString("cacheTime")
                // The sorts of each tab (by tab code) come with the page; getHeaderData reads them.
                viewModel.sortsData = content.getJSONObject("sorts")

                // Set after all fields are written, so observers that react to it read a complete
                // protocol; once the value is true, later results do not notify again.
                viewModel._isFlowDataLoaded.value = true
            } else if (viewModel.getSubPageData() == null) {
                viewModel._isError.value = Result.Error("data_error")
            }
        } else if (value is Result.Error) {
            if (viewModel.getSubPageData() == null) {
                viewModel._isError.value = Result.Error("data_error")
            }
        } else if (value is Result.Finish) {
            // The stream ended without ever delivering a usable page.
            if (viewModel.getSubPageData() == null) {
                viewModel._isError.value = Result.Error("data_error")
            }
        }
    }
}
