/*
 * Wraps a Context together with the hosting search list and takes its lifecycle from the base,
 * which must be a LifecycleOwner or the access throws.
 */
package com.alibaba.lite.search.result.view

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class SearchRenderContext(base: Context?, var iSearchListView: ISearchListView) : ContextWrapper(base), LifecycleOwner
{
    val context: Context? = base

    override val lifecycle: Lifecycle
        get() = (context as LifecycleOwner).lifecycle
}
