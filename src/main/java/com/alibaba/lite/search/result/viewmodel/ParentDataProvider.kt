/*
 * Declares what a child page can ask of its host page: keywords, header data by type, the response
 * trace id, second-level page data, the initial tab code and a lifecycle id, plus hiding the
 * host's loading.
 */
package com.alibaba.lite.search.result.viewmodel

import com.alibaba.lite.search.result.model.QuickHeaderModel
import com.alibaba.lite.search.result.repository.dto.SRPageProtocol

interface ParentDataProvider {
  /**
   * 取得keywords
   * */
  fun getKeyWords(): String?

  /**
   * 隐藏外层页面的loading
   * */
  fun hideParentLoading()

  /**
   * 获取对应type的header信息
   * */
  fun getHeaderData(type: String): QuickHeaderModel?

  /**
   * 获取接口返回的traceId
   * */
  fun getRespondTraceId(): String?

  /**
   * 二跳页面的数据
   * */
  fun getSubPageData(): SRPageProtocol?

  /**
   * 首展tab
   * */
  fun getInitialTabCode(): String?

  /**
   * 当前页面生命周期的唯一标识
   * */
  fun getPageLifecycleId(): String?
}
