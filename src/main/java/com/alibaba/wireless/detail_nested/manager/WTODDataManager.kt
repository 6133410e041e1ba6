/*
 * Decides from the hosting Activity's intent extras whether to open overlay pages, and builds
 * their addresses. Each opening path copies every extra into the query of a fixed page address. It
 * then URL-encodes that whole address as UTF-8 and appends it to targetUrl before navigating with
 * Navn. isNewWTOD is the shared gate: processFloatView uses it to show or hide a clickable image
 * that calls jumpToBottomPricePage, and autoShowBottomPricePage requires it as well. The two
 * has-flags let the query dialog and the automatic page open at most once per instance.
 */
package com.alibaba.wireless.detail_nested.manager

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.AliMemberHelper
import com.taobao.application.common.ApmManager
import java.net.URLEncoder

class WTODDataManager(var activity: Activity?) {

    var wtod: String? = null
    var firstwk: String? = null
    var exp: String? = null
    var pvsid: String? = null
    var cosite: String? = null
    var adid: String? = null

    /**
     * The prefix ends with an open parameter that callers fill with an encoded address, so the
     * inner address's own ? and & characters stay inside that one value.
     */
    private val targetUrl = "http://popups.m.1688.com/index.htm?version=2.0&contentType=h5&windowMaskColor=000000&orientation=fromBottom&contentColor=00000000&showNow=true&widthRatio=1&heightRatio=1&contentUrl="
    private val targetExpCode = "3546179"
    /**
     * This flag is set before the extras are checked. After the first call with a logged-in user,
     * no later call opens the dialog, even if that first call found no extras.
     */
    var hasShowQueryDialog = false
    var hasAutoShowPricePage = false

    fun showWTQueryDialog() {
        val activity = activity ?: return
        if (!hasShowQueryDialog && AliMemberHelper.getService().isLogin) {
            hasShowQueryDialog = true
            val bundle = activity.intent?.extras ?: return
            val keySet = bundle.keySet() ?: return
            // Both extras must equal the string "1". A missing extra yields null and fails the
            // check.
            if ("1" == bundle.getString("firstwk") && "1" == bundle.getString("wtod")) {
                val buildUpon = Uri.parse("https://${if (Global.isDebug()) "pre-air" else "air"}.1688.com/kapp/ad-components/dspOdWwDialog/home?pha=false").buildUpon()
                // clearQuery drops the parsed pha=false, so the final query holds only the copied
                // extras.
                buildUpon.clearQuery()
                for (key in keySet) {
                    // Every extra key becomes a query parameter, in the bundle's key order.
                    buildUpon.appendQueryParameter(key, bundle.getString(key))
                }
                Navn.from().to(Uri.parse(targetUrl + URLEncoder.encode(buildUpon.build().toString(), "UTF-8")))
            }
        }
    }

    fun isNewWTOD(context: Context?): Boolean {
        // Any context that is not an Activity gives false.
        if (context is Activity) {
            val bundle = context.intent?.extras
            val valueA = bundle?.getString("a")
            val valueE = bundle?.getString("e")
            val clickID = bundle?.getString("clickid")
            val exp = bundle?.getString("exp")
            // This is true only when wtod is "1", exp contains targetExpCode anywhere, and
            // clickid, a and e are all non-empty. For example, exp "x3546179y" with the other
            // three set passes, while an empty a fails.
            return (("1" == bundle?.getString("wtod")) && !TextUtils.isEmpty(exp) && exp!!.contains(targetExpCode) && !TextUtils.isEmpty(clickID) && !TextUtils.isEmpty(valueA) && !TextUtils.isEmpty(valueE))
        } else {
            return false
        }
    }

    fun processFloatView(floatView: ImageView?) {
        // A null view has no context, so isNewWTOD returns false and the null-safe call in the
        // else branch does nothing.
        if (isNewWTOD(floatView?.context)) {
            floatView?.visibility = View.VISIBLE
            val imageService = ServiceManager.get(ImageService::class.java) as ImageService
            imageService?.bindImage(floatView, "https://gw.alicdn.com/imgextra/i1/O1CN01kXtjv51mWBlOllait_!!6000000004961-2-tps-228-228.png")

            // The listener passes the clicked view's context, and jumpToBottomPricePage acts only
            // when that context is an OfferDetailFlowActivity.
            floatView?.setOnClickListener {
                jumpToBottomPricePage(it.context)
            }
        } else {
            floatView?.visibility = View.GONE
        }
    }

    private fun jumpToBottomPricePage(context: Context) {
        if (context is OfferDetailFlowActivity) {
            val extras = context.intent?.extras
            val keySet = extras?.keySet()
            val buildUpon = Uri.parse("https://${if (Global.isDebug()) "pre-air" else "air"}.1688.com/kapp/ad-components/dsp_od_form_dialog/home?pha=false").buildUpon()
            buildUpon.clearQuery()
            keySet?.let {
                for (key in it) {
                    buildUpon.appendQueryParameter(key, extras!!.getString(key))
                }
            }
            Navn.from().to(Uri.parse(targetUrl + URLEncoder.encode(buildUpon.build().toString(), "UTF-8")))
        }
    }

    fun autoShowBottomPricePage(context: Context?) {
        val topActivity = ApmManager.getTopActivity()
        // The page opens once, only while context is the top activity reported by ApmManager, only
        // for a logged-out user (the opposite of showWTQueryDialog's check), and only while the
        // activity is neither finishing nor destroyed.
        if (!hasAutoShowPricePage && topActivity == context
            && context is OfferDetailFlowActivity && isNewWTOD(context)
            && !AliMemberHelper.getService().isLogin && !context.isDestroyed && !context.isFinishing) {
            // This flag is set only after every check passes, so a call that fails the checks
            // leaves later calls free to open the page.
            hasAutoShowPricePage = true
            val extras = context.intent?.extras
            val keySet = extras?.keySet()
            val buildUpon = Uri.parse("https://${if (Global.isDebug()) "pre-air" else "air"}.1688.com/kapp/ad-components/dsp_od_form_dialog/home?pha=false").buildUpon()
            buildUpon.clearQuery()
            keySet?.let {
                for (key in it) {
                    buildUpon.appendQueryParameter(key, extras!!.getString(key))
                }
            }
            Navn.from().to(Uri.parse(targetUrl + URLEncoder.encode(buildUpon.build().toString(), "UTF-8")))
        }
    }
}
