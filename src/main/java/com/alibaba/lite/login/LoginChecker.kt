/*
 * Decides whether opening a URL goes straight to navigation or first sends the user to login. The
 * decision uses the current member login state, the caller's flags and the trial limit that
 * ActivationManager reports. In debug builds the URL's host is first switched between the two
 * air.shop.example environments, according to the gray flag. The remaining methods are thin
 * wrappers over the member service and ActivationManager.
 */
package com.alibaba.lite.login

import android.content.Context
import android.net.Uri
import com.alibaba.lite.config.ActivationManager
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.util.ToastUtil

object LoginChecker {
    
    /**
     * 跳转到指定URL，带登录检查
     * @param url 目标URL
     * @param context 上下文
     * @param needLogin 是否需要登录
     * @param needTryLimit 是否需要校验试用次数限制
     * @param limitLogin 未登录时是否要求先登录
     */
    fun gotoUrlWithLoginCheck(
        url: String?, 
        context: Context, 
        needLogin: Boolean = false, 
        needTryLimit: Boolean = false, 
        limitLogin: Boolean = false
    ) {
        // A null url leaves uri null, and that null is still passed to Navn on the navigation
        // branches.
        var uri = url?.let { Uri.parse(it) }
        
        // The host is rewritten only in debug builds, and any other host is left unchanged.
        if (Global.isDebug() && uri != null) {
            if (Global.isGray()) {
                if (uri.getHost() == "air.shop.example") {
                    uri = uri.buildUpon().authority("pre-air.shop.example").build()
                }
            } else if (uri.getHost() == "pre-air.shop.example") {
                uri = uri.buildUpon().authority("air.shop.example").build()
            }
        }
        
        // The `as` cast throws if the service lookup returns null or another type.
        val memberService = ServiceManager.get(AliMemberService::class.java) as AliMemberService
        
        // The first matching branch wins. A logged-in user always navigates, whatever the flags.
        // If limitLogin is true and needLogin is false, a logged-out user always gets the toast
        // and login. If limitLogin and needLogin are both false, a logged-out user is blocked only
        // when needTryLimit is true and the limit is reached.
        when {
            memberService.isLogin -> Navn.from(context).to(uri)
            // The done parameter carries the original url string, not the host-rewritten uri.
            needLogin -> memberService.loginWithParams(true, mutableMapOf("done" to url))
            !limitLogin && (!ActivationManager.getInstance().isReachTryMaxLimitTimes() ||
            !needTryLimit) -> Navn.from(context).to(uri)
            else -> {
                ToastUtil.show(context, "登录后解锁更多功能")
                memberService.loginWithParams(true, mutableMapOf("done" to url))
            }
        }
    }
    
    /**
     * 登录
     */
    fun login() {
        val memberService = ServiceManager.get(AliMemberService::class.java) as AliMemberService
        memberService.loginWithParams(true, null)
    }
    
    /**
     * 是否已登录
     */
    fun isLogin(): Boolean {
        val memberService = ServiceManager.get(AliMemberService::class.java) as AliMemberService
        return memberService.isLogin
    }
    
    /**
     * 增加尝试次数
     */
    fun increaseTryLimitTimes() {
        ActivationManager.getInstance().addTryTimes()
    }
}
