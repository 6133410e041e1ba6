/*
 * Builds a vertical layout in init, with a text field above a MaterialListView that takes the rest
 * of the height. performCreate loads the suggested titles, sending the offer ID read from the
 * hosting activity's intent. Typed text, on the keyboard's done action, and tapped titles both go
 * out through the same ACTION_INPUT_TEXT call, so the receiver cannot tell them apart.
 * onDataArrive, reached through InputTextStickerDataListener, ignores answers after destruction
 * and shows the empty view for a missing or empty list.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.video.tool.practice.base.BasePresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ConstVal
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.InputTextStickerListModel
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.ICommonActionListener
import com.alibaba.wireless.video.tool.practice.common.ui.CommonDataAdapter
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewHolder
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil
import com.alibaba.wireless.video.tool.practice.common.ui.MaterialListView
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.common.ui.ViewFactory

/**
 * The title page: a text field and the titles the gateway suggests for the screen's offer; a typed
 * (on "done") or tapped text goes onto the chosen sticker.
 */
class InputTextStickerPresenter(context: Context, private val listener: ICommonActionListener) : BasePresenter(context) {
    private val adapter = TitleAdapter()
    private val listView = MaterialListView(context, adapter, 1)
    /**
     * Built once in init and returned by getView, so every call gets the same view tree.
     */
    private val root = LinearLayout(context)

    init {
        root.orientation = LinearLayout.VERTICAL
        val input = EditText(context)
        input.setHint(R.string.cover_title_hint)
        input.setTextColor(UIConst.color_FFFFFF)
        input.setHintTextColor(UIConst.color_74798D)
        // Single line makes Enter fire the IME action instead of adding a line break.
        input.isSingleLine = true
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        // Returning false lets the default handling run. For IME_ACTION_DONE that closes the soft
        // keyboard.
        input.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && view.text.isNotBlank()) {
                listener.onAction(ICommonActionListener.ACTION_INPUT_TEXT, view.text.toString())
            }
            false
        }
        root.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the list everything below the text field.
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    override fun getView(): View = root

    override fun performCreate() {
        super.performCreate()
        // Shows the loading state until onDataArrive replaces it.
        listView.showLoadingView()
        val api = MtopApi()
        api.API_NAME = API
        api.VERSION = "1.0"
        // If mContext is not an Activity, or the intent has no offer extra, an empty offerId is
        // sent.
        api.put("offerId", (mContext as? Activity)?.intent?.getStringExtra(ConstVal.OFFER_ID).orEmpty())
        // The service must be registered: casting a null result with as throws.
        val service = ServiceManager.get(NetService::class.java) as NetService
        // The data listener holds this presenter and hands the parsed titles to onDataArrive.
        service.asynConnect(NetRequest(api, MtopResponseData::class.java), InputTextStickerDataListener(this))
    }

    /**
     * Public so the arrive runnable can call it.
     */
    fun onDataArrive(model: InputTextStickerListModel) {
        if (isDestroy) return
        // A null list is treated like an empty one.
        val titles = model.titles.orEmpty()
        if (titles.isEmpty()) {
            listView.showEmptyView()
            return
        }
        listView.showContentView()
        // Replaces the whole list and redraws every row.
        adapter.setData(titles)
    }

    private inner class TitleAdapter : CommonDataAdapter<String>() {
        fun setData(list: List<String>) {
            mList = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder<String> {
            // Each row fills the list's width and grows with its text height.
            val title = ViewFactory.createSingleTextView(parent.context, UIConst.color_FFFFFF, 14)
            title.setPadding(UIConst.dp12, UIConst.dp10, UIConst.dp12, UIConst.dp10)
            title.background = DrawableBgUtil.getFullRectBg(UIConst.color_353638, UIConst.dp4)
            title.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return CommonViewHolder(title)
        }

        /**
         * The click handler is rebound on every bind, so a reused row sends its current title.
         */
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val text = mList[position]
            (holder.itemView as TextView).text = text
            holder.itemView.setOnClickListener { listener.onAction(ICommonActionListener.ACTION_INPUT_TEXT, text) }
        }
    }

    companion object {
        /**
         * Gateway API of the titles request. It is sent with version "1.0" and the offerId
         * parameter.
         */
        const val API = "mtop.alibaba.wireless.videotool.textsticker.titles"
    }
}
