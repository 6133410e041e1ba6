/*
 * Turns local ACCS message broadcasts into a shared stream of AccsDataModel values for in-app
 * collectors. initialize must run before any messages arrive, and it registers the receiver on the
 * application context's LocalBroadcastManager. Each accepted broadcast is logged to SLS and, in
 * debug builds, echoed to the mock mtop API. It is then forwarded unparsed to WindVane JS as
 * desktopRpaTaskStatus, and finally parsed and emitted.
 */
package com.alibaba.lite.accs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.clouddesktop.AccsDataModel
import com.alibaba.lite.common.LogUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.util.AppUtil
import com.taobao.tao.remotebusiness.MtopBusiness
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.intf.Mtop

object AccsEventRepository {

    /**
     * With no replay and one buffered slot that drops the oldest value, tryEmit never fails. A
     * slow collector sees only the newest pending model, and collectors that subscribe later miss
     * earlier ones.
     */
    private val _accsModel = MutableSharedFlow<AccsDataModel>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val accsFlowData: SharedFlow<AccsDataModel> = _accsModel.asSharedFlow()

    fun initialize(context: Context) {
        val intentFilter = IntentFilter("com.alibaba.lite.accs.message")
        LocalBroadcastManager.getInstance(context.applicationContext).registerReceiver(broadcastReceiver, intentFilter)
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent filter already limits the action, and this check also rejects a null
            // intent.
            if (intent?.action != "com.alibaba.lite.accs.message") {
                return
            }
            val accsData = intent.getStringExtra("accsData")
            if (TextUtils.isEmpty(accsData)) {
                return
            }
            SLSLog.log("accs", mutableMapOf("content" to accsData.toString(),"msgType" to "received"))

            // 仅用于调试，生产环境不会走此逻辑
            if (Global.isDebug()) {
                MtopBusiness.build(Mtop.instance("INNER", AppUtil.getApplication()), DesktopMockRequest().apply {
                    this.params = accsData.toString()
                }).reqMethod(MethodEnum.POST).startRequest()
            }

            WVStandardEventCenter.postNotificationToJS("desktopRpaTaskStatus", accsData)
            // A payload that does not parse to AccsDataModel is dropped, even though JS has
            // already been notified of it.
            var accsModel = LiteJSONHelper.modelFromStr(accsData, AccsDataModel::class.java) as? AccsDataModel
            LogUtil.debugPrintln("dbg", "onReceive accsModel: $accsModel")
            accsModel?.let {
                _accsModel.tryEmit(it)
            }
        }
    }

}
