package com.alibaba.lite.search.result.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModel provider for the search result tabs: view models live in the given owner's store
 * (a tab fragment, so each tab has its own) and are built by the given factory.
 */
class SearchViewModelProvider(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) :
  ViewModelProvider(owner.viewModelStore, factory)
