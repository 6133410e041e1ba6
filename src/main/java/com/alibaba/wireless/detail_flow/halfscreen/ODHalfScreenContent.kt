/*
 * Native bottom-sheet content that builds an ODViewHolder once the sheet's scroll layout exists,
 * then drives it from sheet events. Peak changes to FULL or HALF, and creation of the holder, go
 * to the content event handler as codes 1001, 1002 and 1003. Incoming onStateChange codes 1 to 3
 * toggle the title bar, start the feed list once and bind the offer once. A companion flag shared
 * by all instances blocks pendingShow while a sheet is showing, and dismissal clears it and tears
 * down the holder.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import android.app.Activity
import android.os.Handler
import android.view.ViewGroup

import com.alibaba.wireless.actwindow.view.sheet.ScrollAdapterLayout
import com.alibaba.wireless.bottomsheet.container.NativeSheetContent
import com.alibaba.wireless.bottomsheet.core.BottomSheet
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus

class ODHalfScreenContent(
        private val offer: OfferItem?,
        contentUrl: String? = null,
        var handler: Handler?,
        config: BottomSheetConfig?) : NativeSheetContent(contentUrl, handler, config) {

        companion object{
                /**
                 * It lives in the companion, so one showing instance blocks pendingShow on every
                 * other instance until onDialogDismiss clears it.
                 */
                var isVisibility = false

                val FULL_STATE = 1001
                val HALF_STATE = 1002
                val UPDATE_OFFERID = 1003
        }

        /**
         * Dismisses only while the shared flag is set, so destroying an activity with no visible
         * sheet leaves the holder alone.
         */
        override fun onActivityDestroy() {
                if (isVisibility) {
                        onDialogDismiss()
                }
        }

        override fun pendingShow(activity: Activity?) {
                if (isVisibility) return
                super.pendingShow(activity)
        }

        override fun onPeakStatusChanged(status: PeakStatus?) {
                if (status === PeakStatus.FULL) {

                        holder?.showTitleBar()
                        eventHandler.onStateChange(FULL_STATE, null)
                } else if (status === PeakStatus.HALF) {
                        eventHandler.onStateChange(HALF_STATE, null)

                }
                super.onPeakStatusChanged(status)
        }


        /**
         * Null until onCreateContentView builds it, and every use is a safe call, so events that
         * arrive earlier are dropped.
         */
        private var holder: ODViewHolder? = null
        private var odScrollLayout: ViewGroup ? = null

        override fun onCreateContentView(parent: ScrollAdapterLayout?) {
                if (this.getContentContainer() != null) {
                        // The holder is built once, and only after the container and parent exist.
                        // Back press is passed on as a DISMISS message to the handler.
                        if (this.holder == null) {
                                if (parent != null){
                                        holder = ODViewHolder(parent, parent.getBottomContainer(), true, object : ODViewHolder.EventCallback {
                                                override fun onBackPress() {
                                                        handler?.sendEmptyMessage(BottomSheet.Event.DISMISS)
                                                }

                                                override fun onFirstImageRender() {
                                                }
                                        })
                                        odScrollLayout = holder!!.getNestScrollLayout()

                                        // Sends the offer ID, or null when the adapter found no ID
                                        // in the URL.
                                        eventHandler.onStateChange(UPDATE_OFFERID, offer?.offerId)

                                }
                        }
                }
        }

    override fun onDialogShow() {
        isVisibility = true
        super.onDialogShow()
    }

    override fun onDialogDismiss() {
        isVisibility = false
        super.onDialogDismiss()
        // The holder is destroyed but not cleared, so the null check in onCreateContentView never
        // builds a second one for this instance.
        holder?.onHide()
        holder?.onDestroy()
    }

        override fun canInnerScrollVertically(direction: Int, touchDownX: Float, touchDownY: Float): Boolean {
                val odScrollLayout = this.odScrollLayout
                // Before the content view exists the layout is null and the answer is false.
                return odScrollLayout?.canScrollVertically(direction) ?: false
        }

    private var hasRecommend = false
    private var hasODContentRendered = false
    override fun onStateChange(state: Int) {
        when (state) {
            1 -> {
                this.holder?.hideTitleBar()
            }
            2 -> {
                this.holder?.showTitleBar()
                // Guarded per instance: a later state 2 shows the title bar again but does not
                // reload the feed.
                if (!this.hasRecommend) {
                    hasRecommend = true
                    this.holder?.startLoadFeedList()
                }
            }
            3 -> {
                // The offer is bound only once, and a null offer is still passed to setData on
                // that first call.
                if (!this.hasODContentRendered) {
                    this.hasODContentRendered = true
                    this.holder?.setData(this.offer)
                }
            }
            else -> {
            }
        }
    }

}
