package com.alibaba.wireless.detail_flow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the detail page's view model; prefetchTaskId names the page's data prefetch. */
class ODViewModelFactory(private val prefetchTaskId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OfferDetailViewModel(prefetchTaskId) as T
}
