/*
 * Owns the SLS producer client and turns log calls into SLS records. initWithBaseConfig must run
 * first. Its first call builds the config, persistence settings, device tags and client; later
 * calls only replace the credentials. Both log overloads merge the shared BasicInfo map from
 * SLSLog's InitConfig into each record. Until the client exists, records are built and then
 * dropped.
 */
package com.alibaba.lite.base.sls

import android.content.pm.PackageManager.NameNotFoundException
import android.os.Build
import android.text.TextUtils
import com.ali.alihadeviceevaluator.AliHardware
import com.alibaba.fastjson.JSON
import com.alibaba.lite.util.AppLiteUtil
import com.alibaba.wireless.core.util.CpuArch
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.dlog.init.InitConfig
import com.alibaba.wireless.dlog.sls.BasicInfo
import com.alibaba.wireless.dlog.sls.SLSConfig
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AliNetworkUtils
import com.alibaba.wireless.util.AppUtil
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import java.io.File
import java.util.Locale

class SLSInner {
    private var config: LogProducerConfig? = null
    private var slsClient: LogProducerClient? = null

    fun initWithBaseConfig(initConfig: InitConfig?, slsConfig: SLSConfig) {
        if (initConfig == null) {
            return
        }
        try {
            if (config == null) {
                if (!TextUtils.isEmpty(slsConfig.securityToken)) {
                    config = LogProducerConfig(slsConfig.endPoint, slsConfig.project, slsConfig.logStore, slsConfig.accessKeyId, slsConfig.accessKeySecret, slsConfig.securityToken)
                } else {
                    config = LogProducerConfig(slsConfig.endPoint, slsConfig.project, slsConfig.logStore, slsConfig.accessKeyId, slsConfig.accessKeySecret)
                }
                config!!.setPersistent(0)
                config!!.setPersistentFilePath(initConfig.context.filesDir.absolutePath + File.separator + "log.dat")
                config!!.setPersistentMaxFileCount(10)
                config!!.setPersistentMaxFileSize(1024 * 1024)
                config!!.setPersistentMaxLogCount(65536)
                try {
                    val application = AppUtil.getApplication()
                    val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
                    config!!.addTag("isDebug", Global.isDebug().toString())
                    config!!.addTag("applicationId", packageInfo.packageName)
                    config!!.addTag("appVersion", packageInfo.versionName)
                    config!!.addTag("versionCode", "" + packageInfo.versionCode)
                    config!!.addTag("brand", Build.BRAND)
                    config!!.addTag("device", Build.DEVICE)
                    config!!.addTag("deviceModel", Build.MODEL)
                    config!!.addTag("sdk_int", Build.VERSION.SDK_INT.toString())
                    config!!.addTag("osVersion", Build.VERSION.RELEASE)
                    config!!.addTag("deviceLevel", AliHardware.getDeviceLevel().toString())
                    config!!.addTag("supportArch", CpuArch.getSupportCpuArchValue())
                    config!!.addTag("apkArch", CpuArch.getCpuArchValue().toString())
                } catch (e: NameNotFoundException) {
                    // This exception is not a LogProducerException, so it reaches the caller. It
                    // leaves config set but slsClient null, and the next call takes the reset
                    // branch and then builds the client.
                    throw IllegalStateException("getPackageInfo failed")
                }
            } else if (!TextUtils.isEmpty(slsConfig.securityToken)) {
                config!!.resetSecurityToken(slsConfig.accessKeyId, slsConfig.accessKeySecret, slsConfig.securityToken)
            } else {
                config!!.resetSecurityToken(slsConfig.accessKeyId, slsConfig.accessKeySecret, null)
            }
            // Built once, with the callback of the first config to get here; callbacks in later
            // configs are ignored.
            if (slsClient == null) {
                slsClient = LogProducerClient(config, slsConfig.logProducerCallback)
            }
        } catch (e: LogProducerException) {
            e.printStackTrace()
        }
    }

    fun log(level: String?, module: String?, logTrace: String?, tag: String?, msg: String?, code: String?, args: Map<String, String?>?, pageName: String?) {
        val log = Log()
        try {
            log.putContent("level", level)
            log.putContent("module", module)
            log.putContent("logTrace", logTrace)
            log.putContent("tag", tag)
            log.putContent("msg", msg)
            // BasicInfo is shared and updated in place, so the network value written here stays in
            // it for later records of both overloads.
            if (SLSLog.getInitConfig() != null) {
                val basicInfo = SLSLog.getInitConfig()?.basicInfo
                if (basicInfo != null) {
                    basicInfo.put("network", AliNetworkUtils.getNetWork().lowercase(Locale.getDefault()))
                    // BasicInfo is copied after level, module, logTrace, tag and msg, so matching
                    // keys it holds replace those. errorCode, code, pageName and args come later
                    // and win over it.
                    log.getContent().putAll(basicInfo)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("DSLSLog", "getLog error:", e)
        }
        // Through SLSLog, code is never empty ("NO_ERROR" when none was given), so both keys are
        // written.
        if (!TextUtils.isEmpty(code)) {
            log.putContent("errorCode", code)
            log.putContent("code", code)
        }
        log.putContent("pageName", pageName)
        // All args are serialized as one JSON string under a single key. The bizCode overload
        // instead writes each entry as its own field.
        log.putContent("args", JSON.toJSONString(args))
        slsClient?.addLog(log)
    }

    fun log(bizCode: String, params: Map<String, String?>) {
        val log = Log()
        try {
            if (SLSLog.getInitConfig() != null) {
                val basicInfo: BasicInfo? = SLSLog.getInitConfig()?.basicInfo
                if (basicInfo != null) {
                    basicInfo.put("network", AliNetworkUtils.getNetWork().lowercase(Locale.getDefault()))
                    // These user and app values are also written into the shared BasicInfo, so
                    // they then appear in records from the other overload too.
                    basicInfo.put("userId", LoginStorage.getInstance().userId)
                    basicInfo.put("userName", LoginStorage.getInstance().userName)
                    basicInfo.put("memberId", LoginStorage.getInstance().memberId)
                    basicInfo.put("appVersion", AppUtil.getVersionName())
                    basicInfo.put("utdid", AppLiteUtil.getUtdid())
                    log.getContent().putAll(basicInfo)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("DSLSLog", "getLog error:", e)
        }

        // These keys are put after BasicInfo and before params, so a param named bizCode,
        // timeStamp or a BasicInfo key overwrites that value.
        log.putContent("bizCode", bizCode)
        log.putContent("timeStamp", System.currentTimeMillis().toString())

        /* 其他参数 */
        for (key in params.keys) {
            log.putContent(key, params[key])
        }
        slsClient?.addLog(log)
    }
}
