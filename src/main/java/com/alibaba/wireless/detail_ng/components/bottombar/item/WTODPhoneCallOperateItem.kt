/*
 * Lets the bottom bar button dial the seller. A click starts a worker thread that POSTs the offer
 * page URL and three launch-intent extras to a remote lookup, reads data.mobileNumber from the
 * JSON reply, and opens the system dialer on the main thread. The blocking network call runs off
 * the main thread, and the toast and the dialer are posted back to the main looper.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import anetwork.channel.entity.RequestImpl
import anetwork.channel.entity.StringParam
import anetwork.channel.degrade.DegradableNetwork

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil

class WTODPhoneCallOperateItem(detailContext: DetailContext) : BaseUIOperateItem(detailContext) {
    companion object {
        fun callPhone(context: Context, detailContext: DetailContext) {
            // Each click starts a new thread for the blocking lookup.
            Thread {
                val phoneNumer = queryPhone(context, detailContext)
                // An empty result, or the literal text "null", stops here without opening the
                // dialer.
                if (!TextUtils.isEmpty(phoneNumer) && "null" != phoneNumer) {
                    Handler(Looper.getMainLooper()).post { goDailActivity(context, phoneNumer) }
                }
            }.start()
        }

        private fun queryPhone(context: Context, detailContext: DetailContext): String {
            // The extras are read from the Activity's intent, so any other context returns "" and
            // the click does nothing.
            if (context !is Activity) {
                return ""
            }

            val referUrl = "https://detail.1688.com/offer/" + detailContext.offerId + ".html"

            val intent: Intent? = context.intent
            val extras = intent?.extras
            val clickid = extras?.getString("clickid")
            val a = extras?.getString("a")
            val e = extras?.getString("e")

            var network =
                DegradableNetwork(AppUtil.getApplication())
            val request = RequestImpl("https://dj.1688.com/clue/queryCustPhone")

            request.method = "POST"
            request.params = listOf(StringParam("style", "18"), StringParam("clickid", clickid), StringParam("pageUrl", referUrl), StringParam("a", a), StringParam("e", e))
            val response = network.syncSend(request,null)
            var mobileNumber: String? = ""

            // A non-200 reply or a reply without a body skips parsing and returns "" with no
            // toast.
            if (response != null && response.statusCode == 200 && response.bytedata != null) {
                try {
                    val data =
                        JSONObject.parse(response.bytedata) as JSONObject
                    // A reply with no data object throws on getString and lands in the catch, as
                    // does a body that is not a JSON object.
                    mobileNumber =
                        data.getJSONObject("data").getString("mobileNumber")
                    if (TextUtils.isEmpty(mobileNumber)) {
                        mobileNumber = ""
                    }
                } catch (e: Exception) {
                    // This runs on the worker thread, so the toast is posted to the main looper.
                    Handler(Looper.getMainLooper()).post { ToastUtil.showToast("暂时无法沟通商家") }
                }
            }
            return mobileNumber ?: ""
        }

        private fun goDailActivity(context: Context, phoneNum: String) {
            if (!TextUtils.isEmpty(phoneNum)) {
                // ACTION_DIAL only fills in the number and the user still presses call, so no call
                // permission is needed.
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                // NEW_TASK lets startActivity work from a non-Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Reached when no app handles ACTION_DIAL; the user is told to dial by hand.
                    e.printStackTrace()
                    ToastUtil.showToast("系统不支持跳转到拨号界面，请手动拨号")
                }
            }
        }
    }

    private var itemView : View? = null
    private var context : Context? = null

    override fun createItemView(context: Context, position: Int, bottomBarModel: BottomBarModel, itemModel: BaseItemModel?, parent: ViewGroup?, fixedSize: Boolean): View? {
        val view = super.createItemView(context, position, bottomBarModel, itemModel, parent, fixedSize)
        // Keeps the view built by the base class and returns it unchanged.
        itemView = view
        return view
    }

    override fun onItemClick(view: View?, context: Context, componentData: BottomBarModel, bar: BaseItemModel?) {
        callPhone(context, detailContext)
    }
}
