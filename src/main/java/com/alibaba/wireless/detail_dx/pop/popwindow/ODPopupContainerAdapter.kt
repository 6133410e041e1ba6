/*
 * Chooses which popup container to build for a URI. The type is read from the URI with getType and
 * upper-cased, so "od_h5" selects ODH5PopupContainer and "od_pre_render_h5" selects
 * ODH5PreRenderContainer. Any other type is passed to the parent adapter, and a null activity
 * gives null.
 */
package com.alibaba.wireless.detail_dx.pop.popwindow

import android.app.Activity
import android.net.Uri
import com.alibaba.wireless.cybertron.dialog.PopupContainer
import com.alibaba.wireless.popwindow.adapter.PopWindowContainerAdapter

class ODPopupContainerAdapter : PopWindowContainerAdapter() {
    override fun onCreateCustomContainer(
        context: Activity?,
        type: String?,
        uri: Uri?
    ): PopupContainer? {
        if (context != null) {
            var upperType = getType(uri)?.uppercase()
            var container: PopupContainer?
            if (ODH5PopupContainer.TYPE == upperType) {
                // mCTPopupWindow must already be set, because the non-null assertion throws
                // otherwise; the type parameter is used only in the fallback call.
                container = ODH5PopupContainer(context, mCTPopupWindow!!, uri?.toString())
            } else if (ODH5PreRenderContainer.TYPE == upperType) {
                container = ODH5PreRenderContainer(context, mCTPopupWindow!!, uri?.toString())
            } else {
                container = super.onCreateCustomContainer(context, type, uri)
            }
            return container
        } else {
            return null
        }
    }
}
