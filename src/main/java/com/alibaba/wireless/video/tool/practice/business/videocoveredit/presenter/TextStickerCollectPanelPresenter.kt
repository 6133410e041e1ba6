/*
 * Builds the text sticker panel for its context and exposes it as the presenter's view. The
 * adapter and the panel share the same TABS list, so tab positions line up between them.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import android.content.Context
import android.view.View
import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.base.BasePresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.ICommonActionListener
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.TextStickerCollectPanelAdapter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.TextStickerCollectPanel
import com.alibaba.wireless.video.tool.practice.common.ui.ResourceUtil

class TextStickerCollectPanelPresenter(context: Context, var listener: ICommonActionListener) :
    BasePresenter(context) {
    /**
     * The adapter is created before the panel because the panel's constructor takes it. The
     * listener reaches item actions only through the adapter.
     */
    private val adapter = TextStickerCollectPanelAdapter(TABS, listener)
    private val panel = TextStickerCollectPanel(context, TABS, adapter)

    override fun getView(): View {
        return panel
    }

    companion object {
        /**
         * The list holds two labels, read from resources once, when the companion object is first
         * used.
         */
        val TABS = listOf(
            ResourceUtil.getString(R.string.ornament_text),
            ResourceUtil.getString(R.string.title)
        )
    }
}
