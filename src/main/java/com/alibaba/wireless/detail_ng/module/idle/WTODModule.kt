/*
 * Adds extra behaviour to a detail page opened with wtod intent extras: phone-call events, a
 * delayed consultation dialog for logged-in users and a delayed price page for logged-out users.
 * runInCreate registers the module on EventBus. If it is already registered, it reports the first
 * and second context hashes, timestamps and activities collected in errParams.
 * runInPageInteractive posts two delayed tasks, and each task is guarded by its own flag so it
 * navigates at most once per module. Both tasks copy every intent extra into an H5 URL,
 * percent-encode it and append it to targetUrl, then navigate with Navn.
 */
package com.alibaba.wireless.detail_ng.module.idle

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_ng.DetailActivity
import com.alibaba.wireless.detail_ng.components.bottombar.item.WTODPhoneCallOperateItem
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.event.WTODPhoneCallEvent
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.ODCriticalTrackHelper
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.util.Handler_
import com.taobao.application.common.ApmManager

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.net.URLEncoder

/**
 * WTOD 详情页模块：登录后咨询弹窗、未登录时自动展示报价页、电话事件处理
 */
class WTODModule constructor(context: DetailContext) : EmptyModule(context) {
    /**
     * Ends with contentUrl=, so the encoded inner URL is concatenated directly as that parameter's
     * value.
     */
    private val targetUrl = "http://popups.m.1688.com/index.htm?version=2.0&contentType=h5&windowMaskColor=000000&orientation=fromBottom&contentColor=00000000&showNow=true&widthRatio=1&heightRatio=1&contentUrl="
    /**
     * isNewWTOD matches this as a substring of the exp extra. For example, exp "a_3546179_b"
     * matches.
     */
    private val targetExpCode = "3546179"

    private var hasShowQueryDialog = false
    private var hasAutoShowPricePage = false

    /**
     * Kept across runInCreate calls, so a second-registration report also carries the keys stored
     * at first registration.
     */
    private val errParams = HashMap<String, String>()

    override fun runInCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            errParams["firstDetailContext"] = detailContext.hashCode().toString()
            errParams["firstTs"] = "" + System.currentTimeMillis()
            errParams["firstActivity"] = "" + detailContext.mActivity?.hashCode()
        } else {
            errParams["secondDetailContext"] = detailContext.hashCode().toString()
            errParams["secondTs"] = "" + System.currentTimeMillis()
            errParams["secondActivity"] = "" + detailContext.mActivity?.hashCode()
            ODCriticalTrackHelper.e("WTODModuleError", errParams)
        }
    }

    override fun runInPageInteractive() {
        // Delays are in milliseconds: the dialog check runs after 0.5 s and the price-page check
        // after 5 s.
        Handler_.getInstance().postDelayed({ showWTQueryDialog() }, 500)
        Handler_.getInstance().postDelayed({ autoShowBottomPricePage(detailContext.mActivity) }, 5000)
    }

    override fun runInDestroy() {
        // Pairs with the registration in runInCreate, so the module stops receiving events once
        // the page is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // 这里会有重复进入的情况！
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: WTODPhoneCallEvent) {
        // On a new-WTOD page, an event for any offer triggers the call. Otherwise, only an event
        // whose offerId matches this page does.
        if (isNewWTOD(detailContext.mActivity) || detailContext.offerId == event.offerId) {
            WTODPhoneCallOperateItem.callPhone(detailContext.mActivity!!, detailContext)
        }
    }

    // 展示带过来咨询问题的query页面，只调用一次
    private fun showWTQueryDialog() {
        if (detailContext.mActivity == null || hasShowQueryDialog || !AliMemberHelper.getService().isLogin) return
        // The flag is set before the extras are checked, so a page without the matching extras
        // never tries again.
        hasShowQueryDialog = true

        val intent = detailContext.mActivity!!.intent
        val bundle = intent?.extras
        val keys = bundle?.keySet()
        if (bundle == null || keys == null) return
        if ("1" == bundle.getString("firstwk") && "1" == bundle.getString("wtod")) {
            val envStr = if (Global.isDebug()) "pre-air" else "air"
            // clearQuery drops the pha=false from the template, so the final URL carries only the
            // intent extras as its query.
            val builder = Uri.parse("https://$envStr.market.example/kapp/ad-components/dspOdWwDialog/home?pha=false").buildUpon()
            builder.clearQuery()
            // Every extra key is copied, with its value read through getString.
            for (key in keys) {
                builder.appendQueryParameter(key, bundle.getString(key))
            }
            val uri = builder.build()
            val pageInUrl = uri.toString()
            // Encoding keeps the whole inner URL as one contentUrl value. For example, ':' becomes
            // %3A and '/' becomes %2F.
            val pageInUrl_enc = targetUrl + URLEncoder.encode(pageInUrl, "UTF-8")
            Navn.from().to(Uri.parse(pageInUrl_enc))
        }
    }

    private fun autoShowBottomPricePage(pageIn: Context?) {
        val topActivity = ApmManager.getTopActivity()
        // Runs only when the detail page is still the top activity after the delay, so the page
        // does not open over another screen.
        if (hasAutoShowPricePage || topActivity != pageIn) return
        // Unlike the query dialog, this page is shown only to logged-out users, and only on a
        // new-WTOD page.
        if (pageIn is DetailActivity && isNewWTOD(pageIn) && !AliMemberHelper.getService().isLogin) {
            val disNey = pageIn as DetailActivity?
            if (disNey!!.isDestroyed || disNey.isFinishing) return
            hasAutoShowPricePage = true

            val intent = disNey.intent
            val bundle = intent?.extras
            val keys = bundle?.keySet()
            val envStr = if (Global.isDebug()) "pre-air" else "air"
            val builder = Uri.parse("https://$envStr.market.example/kapp/ad-components/dsp_od_form_dialog/home?pha=false").buildUpon()
            builder.clearQuery()
            if (keys != null && bundle != null) {
                for (key in keys) {
                    builder.appendQueryParameter(key, bundle.getString(key))
                }
            }
            val uri = builder.build()
            val pageInUrl = uri.toString()
            val pageInUrl_enc = targetUrl + URLEncoder.encode(pageInUrl, "UTF-8")
            Navn.from().to(Uri.parse(pageInUrl_enc))
        }
    }

    /**
     * True only when wtod is "1", exp contains targetExpCode, and clickid, a and e are all
     * non-empty. A non-Activity context or missing extras gives false.
     */
    fun isNewWTOD(pageIn: Context?): Boolean {
        if (pageIn !is Activity) return false
        val bundle = pageIn.intent?.extras ?: return false
        val a = bundle.getString("a")
        val e = bundle.getString("e")
        val clickId = bundle.getString("clickid")
        val exp = bundle.getString("exp")
        return "1" == bundle.getString("wtod")
                && exp != null && !TextUtils.isEmpty(exp) && exp.contains(targetExpCode)
                && !TextUtils.isEmpty(clickId) && !TextUtils.isEmpty(a) && !TextUtils.isEmpty(e)
    }
}
