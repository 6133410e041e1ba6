/*
 * Requests the sticker list once, in performCreate, through NetService with an
 * ImageTextStickerDataListener bound to this presenter. The list comes back through onDataArrive,
 * which moves the MaterialListView from loading to empty or content. A tapped cell calls
 * onStickerClick. That asks MaterialRequest for the material JSON and font in one call, stores
 * both local paths on the model, and reports ACTION_ADD_STICKER. Both result paths check isDestroy
 * first, so answers arriving after destruction change nothing.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.video.tool.practice.base.BasePresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerListModel
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerModel
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.ICommonActionListener
import com.alibaba.wireless.video.tool.practice.common.material.MaterialRequest
import com.alibaba.wireless.video.tool.practice.common.ui.CommonDataAdapter
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewHolder
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil
import com.alibaba.wireless.video.tool.practice.common.ui.MaterialListView
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.taobao.taopai.business.util.ToastUtil

/**
 * The ornament-text page: the stickers the gateway offers; a tapped sticker's style and font are
 * downloaded and the sticker is then added to the cover.
 */
class ImageTextStickerPresenter(context: Context, private val listener: ICommonActionListener) : BasePresenter(context) {
    /**
     * Inner class so its click handlers can reach onStickerClick.
     */
    private val adapter = StickerAdapter()
    private val listView = MaterialListView(context, adapter, 4)
    /**
     * One request object serves every tap on this page.
     */
    private val request = MaterialRequest(context)

    override fun getView(): View = listView

    override fun performCreate() {
        super.performCreate()
        // Shows the loading state until onDataArrive replaces it.
        listView.showLoadingView()
        val api = MtopApi()
        api.API_NAME = API
        api.VERSION = "1.0"
        // The service must be registered: casting a null result with as throws.
        val service = ServiceManager.get(NetService::class.java) as NetService
        // The data listener holds this presenter and hands the parsed list to onDataArrive.
        service.asynConnect(NetRequest(api, MtopResponseData::class.java), ImageTextStickerDataListener(this))
    }

    /**
     * Public so the arrive runnable can call it.
     */
    fun onDataArrive(model: ImageTextStickerListModel) {
        if (isDestroy) return
        // A null list is treated like an empty one.
        val stickers = model.stickers.orEmpty()
        if (stickers.isEmpty()) {
            listView.showEmptyView()
            return
        }
        listView.showContentView()
        // Replaces the whole list and redraws every cell.
        adapter.setData(stickers)
    }

    private fun onStickerClick(model: ImageTextStickerModel) {
        val materialUrl = model.materialUrl
        val fontUrl = model.fontUrl
        // Both URLs are needed. If either is null, the page shows a toast and downloads nothing.
        if (materialUrl == null || fontUrl == null) {
            ToastUtil.toastShow(mContext, R.string.data_load_fail)
            return
        }
        // paths maps each URL to its local file, or is null when the download failed. A URL
        // missing from the map leaves that path null on the model.
        request.requestFiles(listOf(materialUrl, fontUrl)) { paths ->
            if (isDestroy) return@requestFiles
            if (paths == null) {
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
                return@requestFiles
            }
            // The paths are stored on the model instance the adapter holds. The listener receives
            // that same object.
            model.materialJsonPath = paths[materialUrl]
            model.fontFilePath = paths[fontUrl]
            listener.onAction(ICommonActionListener.ACTION_ADD_STICKER, model)
        }
    }

    private inner class StickerAdapter : CommonDataAdapter<ImageTextStickerModel>() {
        fun setData(list: List<ImageTextStickerModel>) {
            mList = list
            notifyDataSetChanged()
        }

        /**
         * Each cell fills its column's width at a fixed height of twice dp28.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder<ImageTextStickerModel> {
            val icon = ImageView(parent.context)
            icon.scaleType = ImageView.ScaleType.FIT_CENTER
            icon.setPadding(UIConst.dp4, UIConst.dp4, UIConst.dp4, UIConst.dp4)
            icon.background = DrawableBgUtil.getFullRectBg(UIConst.color_353638, UIConst.dp4)
            icon.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp28 * 2)
            return CommonViewHolder(icon)
        }

        /**
         * The click handler is rebound on every bind, so a reused cell always reports its current
         * model.
         */
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val model = mList[position]
            val icon = holder.itemView as ImageView
            // Without an image service the icon keeps whatever it showed before.
            ServiceManager.get(ImageService::class.java)?.bindImage(icon, model.iconUrl)
            icon.contentDescription = model.name
            icon.setOnClickListener { onStickerClick(model) }
        }
    }

    companion object {
        /**
         * Gateway API of the list request. It is sent with version "1.0" and no parameters.
         */
        const val API = "mtop.alibaba.wireless.videotool.textsticker.list"
    }
}
