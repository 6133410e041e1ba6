/*
 * Fetches the seller's phone number and opens the system dialer with it when the bottom-bar item
 * is tapped. callPhone starts a worker thread that runs queryPhone, a blocking POST carrying the
 * offer page URL and the clickid, a and e extras from the host Activity's launch intent. A
 * non-empty number is then posted to the main looper, where goDailActivity fires an ACTION_DIAL
 * intent. Failed requests and parse errors end with an empty string, so nothing is dialled.
 */
package com.alibaba.wireless.detail_dx.bottombar.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import anetwork.channel.degrade.DegradableNetwork
import anetwork.channel.entity.RequestImpl
import anetwork.channel.entity.StringParam
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil

/**
 * 获取到商家电话了，手机内部调取拨打电话页面
 */
class WTODPhoneCallOperateItem(offerDetailData: DXOfferDetailData) : BaseUIOperateItem(offerDetailData) {
    private var context: Context? = null
    private var itemView: View? = null

    override fun createItemView(
        context: Context,
        position: Int,
        bottomBarModel: BottomBarModel,
        itemModel: BaseItemModel?,
        parent: ViewGroup?,
        fixedSize: Boolean
    ): View? {
        // The created view is kept in itemView as well as returned.
        itemView = super.createItemView(context, position, bottomBarModel, itemModel, parent, fixedSize)
        return itemView
    }

    override fun onItemClick(
        view: View?,
        context: Context,
        componentData: BottomBarModel,
        bar: BaseItemModel?
    ) {
        callPhone(context,offerDetailData)
    }

    companion object {
        /**
         * Runs the network query on a fresh thread because syncSend blocks, then goes back to the
         * main thread to start the dialer.
         */
        fun callPhone(context: Context,offerDetailData: DXOfferDetailData){
            Thread {
                val phone = queryPhone(context,offerDetailData)
                // A literal "null" text counts as no number, as does an empty string.
                if (!TextUtils.isEmpty(phone) && "null" != phone) {
                    Handler(Looper.getMainLooper()).post { goDailActivity(context, phone) }
                }
            }.start()
        }
        /**
         * 调用接口查询该商家拨打电话的号码
         */
        private fun queryPhone(context: Context,offerDetailData: DXOfferDetailData): String {
            // Only an Activity carries the launch intent whose extras are sent, so any other
            // context gives up with an empty result.
            if (context !is Activity) {
                return ""
            }
            val pageUrl = "https://detail.1688.com/offer/" + offerDetailData.offerId + ".html"
            val intent = context.intent
            // Missing extras leave clickid, a and e as null, and they are still added as request
            // parameters.
            val bundle = if (intent != null) intent.extras else null
            val clickId = bundle?.getString("clickid")
            val a = bundle?.getString("a")
            val e = bundle?.getString("e")

            val network =
                DegradableNetwork(AppUtil.getApplication())
            val requestImpl = RequestImpl("https://dj.1688.com/clue/queryCustPhone")
            requestImpl.method = "POST"
            requestImpl.params = listOf(
                StringParam("style", "18"),
                StringParam("clickid", clickId),
                StringParam("pageUrl", pageUrl),
                StringParam("a", a),
                StringParam("e", e)
            )
            val response = network.syncSend(requestImpl, null)
            // A non-200 status or an empty body skips parsing and falls through to the empty
            // result.
            if (response != null && response.statusCode == 200 && response.bytedata != null) {
                try {
                    val jsonObject = JSONObject.parse(response.bytedata)
                    // A body that is not a JSON object, or has no "data" object, throws here and
                    // lands in the catch below.
                    val mobileNumber = (jsonObject as JSONObject).getJSONObject("data").getString("mobileNumber")
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        return mobileNumber!!
                    }
                } catch (e: Exception) {
                    // The toast is posted to the main looper because this code runs on the worker
                    // thread.
                    Handler(Looper.getMainLooper()).post { ToastUtil.showToast("暂时无法沟通商家") }
                    Log.e("parseError", e.message!!)
                }
            }
            return ""
        }

        private fun goDailActivity(context: Context, phoneNum: String){
            if (!TextUtils.isEmpty(phoneNum)) {
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                // NEW_TASK lets the dial intent start from a non-Activity context too.
                dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    // Starting the dialer can throw, for example when no app handles ACTION_DIAL;
                    // the user then gets a toast asking them to dial by hand.
                    context.startActivity(dialIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showToast("系统不支持跳转到拨号界面，请手动拨号")
                }
            }
        }
    }
}
