/*
 * Builds ChildViewModel instances from a parent data provider, an optional URL and request params,
 * for use with ViewModelProvider.
 */
package com.alibaba.lite.search.result.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.lite.search.result.view.filter.FilterModel

class ChildViewModelFactory(private val parentDataProvider: ParentDataProvider,
                            private val url: String?,
                            private val paramsRequestDo: FilterModel
) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // isAssignableFrom also accepts a supertype of ChildViewModel, such as ViewModel itself, while
    // any other class throws.
    return if (modelClass.isAssignableFrom(ChildViewModel::class.java)) {
      ChildViewModel(parentDataProvider,url, paramsRequestDo) as T
    } else throw IllegalArgumentException("Unknown ViewModel class")
  }
}
