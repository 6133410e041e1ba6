/*
 * Catches links whose host is the smart-detail host and reuses the incoming intent, retargeting it
 * to the smartdetail container action inside this app's package with NEW_TASK before starting it;
 * other hosts, or a null context, return false so another interceptor can try.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class SmartDetailInterceptor : Interceptor {
    override fun getKey(): String {
        return "SmartDetail"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri?.host ==  HOST_SMART_DETAIL && ctx != null) {
            intent?.setAction("com.alibaba.lite.container.smartdetail");
            intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent?.setPackage(ctx.packageName);
            ctx.startActivity(intent);
            return true;
        }

        return false
    }

    override fun setConfig(json: String?) {
    }

    companion object {
        private const val HOST_SMART_DETAIL = "smartdetail.lite.1688.com"
    }
}
