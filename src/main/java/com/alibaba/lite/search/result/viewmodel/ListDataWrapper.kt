/*
 * Tags a list of components with how it arrived (first fetch, appended page or full refresh), and
 * being sealed lets a when over it be exhaustive.
 */
package com.alibaba.lite.search.result.viewmodel

import com.alibaba.wireless.cyber.v2.model.Component

sealed class ListDataWrapper {
  abstract val data: List<Component>

  data class InitialFetch(override val data: List<Component>): ListDataWrapper()
  data class Append(override val data: List<Component>): ListDataWrapper()
  data class Refresh(override val data: List<Component>): ListDataWrapper()
}
