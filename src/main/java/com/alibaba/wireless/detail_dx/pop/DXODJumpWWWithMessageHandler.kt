/*
 * Handles a Dinamic event whose first list item is a message text. It climbs from the clicked view
 * to its activity, and if that activity is an IOfferDetailInfoProvider with offer detail data, it
 * navigates to a message URL built from the seller login id and the text. It then runs the WWIcon
 * click with the same offer data. Nothing happens when the data is not a non-empty list, the view
 * has no content root, or the activity provides no offer data.
 */
package com.alibaba.wireless.detail_dx.pop

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.nav.Navn
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler

/**
 * 唤起旺旺 发送预设信息
 */
class DXODJumpWWWithMessageHandler : AbsDinamicEventHandler() {

    override fun handleEvent(
        view: View?,
        module: String?,
        data: Any?,
        org: Any?,
        dinamicContext: Any?
    ) {
        super.handleEvent(view, module, data, org, dinamicContext)
        (data as? ArrayList<*>)?.let { dataList ->
            if (dataList.isNotEmpty()) {
                val text = dataList[0] as String
                val ctx = view?.getActivity()
                sendWWMessageAndJump(ctx, text)
            }
        }
    }

    private fun sendWWMessageAndJump(ctx: Context?, text: String) {
        if (ctx !is IOfferDetailInfoProvider) return
        val offerDetailData = ctx.offerDetailData ?: return
        val sellerLoginId: String = offerDetailData.tempModel.sellerLoginId
        val url =
            "http://wangwang.m.1688.com/index.htm?siteid=cnalichn&clientid=$sellerLoginId&businessID=sendMessage&message=${Uri.encode(text)}"
        Navn.from().to(Uri.parse(url))
        val jump = WWIcon(offerDetailData)
        jump.onItemClick(null, ctx, null, IconItemModel())
    }

    private fun View?.getActivity(): Activity? {
        var parent: View? = this
        var topView: ViewGroup? = (parent?.parent as ViewGroup?)
        // Climbs one parent at a time until the parent is the android.R.id.content frame; if the
        // top of the tree is reached first, topView ends null and the result is null.
        while (parent != null && (topView == null || topView.id != android.R.id.content)) {
            parent = topView
            topView = parent?.parent as? ViewGroup
        }

        return if (topView != null) {
            var context: Context? = topView.context
            while (context !is Activity && context is ContextWrapper) {
                context = context.baseContext
            }
            context as? Activity
        } else {
            null
        }
    }
}
