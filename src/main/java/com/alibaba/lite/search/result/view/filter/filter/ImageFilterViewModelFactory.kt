/*
 * Hands a ViewModelProvider an ImageFilterViewModel built from the request's FilterModel, which
 * may be null, and refuses every other requested class.
 */
package com.alibaba.lite.search.result.view.filter.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.lite.search.result.view.filter.FilterModel

/**
 * Builds the ImageFilterViewModel with the filter parameters of the search request.
 */
class ImageFilterViewModelFactory(private val paramsFilterModel: FilterModel?) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // The check passes for ImageFilterViewModel itself and for any of its supertypes; every other
    // class throws before anything is built.
    return if (modelClass.isAssignableFrom(ImageFilterViewModel::class.java)) {
      ImageFilterViewModel(paramsFilterModel) as T
    } else throw IllegalArgumentException("Unknown ViewModel class")
  }
}
