/*
 * Opens a native bottom sheet over the current top activity for a content URL, styled by an
 * ODHalfScreenConfig. The content adapter comes from the activity when it implements
 * IContentEventHandler and returns one. Otherwise it comes from ODHalfScreenRegister's URL table.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import com.alibaba.wireless.bottomsheet.container.NativeSheetContent
import com.alibaba.wireless.bottomsheet.core.BottomSheet
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig
import com.taobao.application.common.ApmManager

object ODHalfScreenHelper {

    fun startNativeBottomSheet(contentUrl: String?, halfScreenConfig: ODHalfScreenConfig) {
        val topActivity = ApmManager.getTopActivity()
        // Stores the URL on the top activity's intent under the register's key, so that activity
        // can read it back later.
        topActivity.intent.putExtra(ODHalfScreenRegister.ARK_CONTAINER_CONTENT_URL, contentUrl)

        // The sheet shows at once with no guide, allows only the half and full states, and passes
        // innerScrollStatus "full" as an extra prop.
        val bottomSheetConfig = BottomSheetConfig.Builder()
                .setShowNow(true)
                .setShowGuide(false)
                .setMaskColor(halfScreenConfig.maskColor)
                .setSeekBarColor(halfScreenConfig.seekBarColor)
                .setHideNavBar(false)
                .setSupportStatus(mutableListOf("half", "full"))
                .addExtraProp("innerScrollStatus", "full")
                .build()

        (topActivity as? NativeSheetContent.IContentEventHandler)?.let { handler ->
            if (handler.onCreateAdapter(contentUrl, handler) != null) {
                BottomSheet.Builder(topActivity, bottomSheetConfig)
                        .setContentAdapter(handler.onCreateAdapter(contentUrl, handler))
                        .build()
                        .startShow()
            } else {
                // The activity returned no adapter, so the register lookup runs with the activity
                // as event handler.
                BottomSheet.Builder(topActivity, bottomSheetConfig)
                        .setContentAdapter(ODHalfScreenRegister.getAdapter(contentUrl, handler))
                        .build()
                        .startShow()
            }
        } ?: run {
            // The activity is not an event handler, so the register's default no-op handler is
            // used.
            BottomSheet.Builder(topActivity, bottomSheetConfig)
                    .setContentAdapter(ODHalfScreenRegister.getAdapter(contentUrl))
                    .build()
                    .startShow()
        }
    }
}
