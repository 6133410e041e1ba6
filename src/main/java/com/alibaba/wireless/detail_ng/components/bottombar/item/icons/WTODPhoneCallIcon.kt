/*
 * Bottom-bar icon that looks up a seller phone number over the network and opens the system dialer
 * with it. A tap calls callPhone, which runs the blocking queryPhone request on a new thread and
 * then posts goDailActivity to the main looper. This keeps the network wait off the main thread
 * and the dialer launch on it. An empty result at any step ends the flow without opening the
 * dialer.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import anetwork.channel.degrade.DegradableNetwork
import anetwork.channel.entity.RequestImpl
import anetwork.channel.entity.StringParam

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil

import java.net.HttpURLConnection

class WTODPhoneCallIcon(detailContext: DetailContext) : BaseIconItem(detailContext) {

    override fun onItemClick(view: View?, context: Context?, componentData: BottomBarModel?, bar: BaseItemModel?) {
        if (null != context) {
            callPhone(context, detailContext)
        }
    }

    companion object {
        fun callPhone(context: Context, detailContext: DetailContext) {
            Thread {
                var phoneNum = queryPhone(context, detailContext)
                // Stops silently on an empty result or the literal string "null"; no toast is
                // shown at this point.
                if (TextUtils.isEmpty(phoneNum) || "null" == phoneNum) {
                    return@Thread
                }
                Handler(Looper.getMainLooper()).post { goDailActivity(context, phoneNum) }
            }.start()
        }

        private fun queryPhone(context: Context, detailContext: DetailContext): String {
            // Needs an Activity because the request parameters come from its launching intent's
            // extras; any other context yields no number.
            if (context !is Activity) {
                return ""
            }

            var pageUrl = "https://item.market.example/offer/" + detailContext.offerId + ".html"

            var intent = context.intent
            var extras = intent?.getExtras()
            // Each extra is null when the intent lacks it and is passed into the request
            // parameters as is.
            var clickid = extras?.getString("clickid")
            var aValue = extras?.getString("a")
            var eValue = extras?.getString("e")

            var network = DegradableNetwork(AppUtil.getApplication())
            var request = RequestImpl("https://leads.market.example/clue/queryCustPhone")
            request.setMethod("POST")
            request.setParams(listOf(StringParam("style", "18"), StringParam("clickid", clickid), StringParam("pageUrl", pageUrl), StringParam("a", aValue), StringParam("e", eValue)))

            var response = network.syncSend(request, null)
            // Only an HTTP 200 response with a body is parsed; any other outcome returns an empty
            // string with no toast.
            if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK && response.bytedata != null) {
                try {
                    // Expects a body shaped like {"data":{"mobileNumber":...}}; a body that is not
                    // an object, or one with no data object, throws and lands in the catch.
                    var jsonObj = JSONObject.parse(response.bytedata) as JSONObject
                    val phone = jsonObj.getJSONObject("data").getString("mobileNumber")
                    if (!TextUtils.isEmpty(phone)) {
                        return phone
                    }
                } catch (e: Exception) {
                    // Posted to the main looper because this code runs on the worker thread.
                    Handler(Looper.getMainLooper()).post { ToastUtil.showToast("暂时无法沟通商家") }
                }
            }
            return ""
        }

        private fun goDailActivity(context: Context, phoneNum: String) {
            if (TextUtils.isEmpty(phoneNum)) {
                return
            }
            // ACTION_DIAL only pre-fills the dialer, and the user still places the call.
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum))
            // NEW_TASK lets the intent start even when the given context is not an Activity.
            dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If no app handles the dial intent, startActivity throws and the user is asked to
            // dial by hand instead.
            try {
                context.startActivity(dialIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast("系统不支持跳转到拨号界面，请手动拨号")
            }
        }
    }
}
