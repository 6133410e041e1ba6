/*
 * Marks the list component's load-more footer as done; a null component or footer makes the call a
 * no-op through safe calls.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ListComponentModel

internal class UpdateLoadMoreStateAction(private val listComponentModel: ListComponentModel?) :
    () -> Unit {
    override fun invoke() {
        CyberLog.d("refreshComponentData loadMoreFooterItemModel setDone")
        listComponentModel?.loadMoreFooterItemModel?.setDone()
    }
}
