package com.alibaba.lite.search.result.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.lite.search.result.view.filter.FilterModel

/**
 * Builds the page-level ParentViewModel with the request parameters read from the page's intent.
 */
class ParentViewModelFactory(private val paramsRequestDo: FilterModel) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // A request for ParentViewModel or any supertype gets a ParentViewModel; any other class throws.
    return if (modelClass.isAssignableFrom(ParentViewModel::class.java)) {
      ParentViewModel(paramsRequestDo) as T
    } else throw IllegalArgumentException("Unknown ViewModel class")
  }
}
