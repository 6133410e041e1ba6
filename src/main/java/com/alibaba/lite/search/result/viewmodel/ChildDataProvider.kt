/*
 * Declares what an inner page asks of its host: the SR_pre header value, whether the outer list is
 * loading more, and merged request params.
 */
package com.alibaba.lite.search.result.viewmodel

import com.alibaba.lite.search.result.view.filter.FilterModel

interface ChildDataProvider {
  /**
   * 搜索请求header的SR_pre字段信息提供者。
   * */
  fun getPrePageExtraInfo(): String?

  /**
   * 表示外层页面是否已经进入list加载更多的状态中
   * */
  fun loadingMoreHasLock(): Boolean

  /**
   * 内层业务继承外层params并添加自己的业务参数后，一起传给内层页面发起请求。
   * */
  fun getParamsRequestDo(): FilterModel
}
