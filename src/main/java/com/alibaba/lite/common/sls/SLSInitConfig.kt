/*
 * Keeps one shared BasicInfo map that the logging setup reads, and reads it through this object.
 * The constructor sets the environment tag and client once. Device identifiers are filled in
 * lazily on each getBasicInfo call. Login callbacks add the user fields and weedout removes them.
 * Because the same map instance is always returned, callers holding it see later login changes.
 * trackEvent only forwards events to DataTrack.
 */
package com.alibaba.lite.common.sls

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.alibaba.wireless.dlog.init.InitConfig
import com.alibaba.wireless.dlog.sls.BasicInfo
import com.alibaba.wireless.user.LoginListener
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.device.DeviceIDManager
import com.ut.device.UTDevice

class SLSInitConfig(application: Application) : InitConfig, LoginListener {
    private val mApplication = application

    private val mBasicInfo = BasicInfo()

    /**
     * If the environment matches none of the three keys, no "env" entry is written at all.
     */
    init {
        when (AliEnvUtil.getEnv()) {
            AliEnvUtil.ENV_KEY_TEST -> mBasicInfo.put("env", "test")
            AliEnvUtil.ENV_KEY_PRE -> mBasicInfo.put("env", "pre")
            AliEnvUtil.ENV_KEY_ONLINE -> mBasicInfo.put("env", "online")
        }
        mBasicInfo.put("client", "Android")
    }

    override fun getContext(): Context? = mApplication?.baseContext

    /**
     * Each identifier is fetched only when its key is absent or its value is empty. A non-empty
     * value is reused on later calls, while an empty result is fetched again next time.
     */
    override fun getBasicInfo(): BasicInfo? {
        try {
            if (mBasicInfo.containsKey("utdid")) {
                if (TextUtils.isEmpty(mBasicInfo.get("utdid"))) {
                    mBasicInfo.put("utdid", UTDevice.getUtdid(mApplication))
                }
            } else {
                mBasicInfo.put("utdid", UTDevice.getUtdid(mApplication))
            }

            if (mBasicInfo.containsKey("deviceId")) {
                if (TextUtils.isEmpty(mBasicInfo.get("deviceId"))) {
                    mBasicInfo.put(
                        "deviceId",
                        DeviceIDManager.getInstance().getDeviceID(mApplication)
                    )
                }
            } else {
                mBasicInfo.put("deviceId", DeviceIDManager.getInstance().getDeviceID(mApplication))
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return mBasicInfo
    }

    override fun trackEvent(
        pageName: String?,
        eventID: Int,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        args: MutableMap<String, String>?
    ) {
        DataTrack.getInstance().customEvent(pageName, eventID, arg1, arg2, arg3, args)
    }

    override fun success() {
        // Each successful login overwrites these three entries with the values currently held by
        // LoginStorage.
        mBasicInfo.put("userId", LoginStorage.getInstance().getUserId())
        mBasicInfo.put("userName", LoginStorage.getInstance().getUserName())
        mBasicInfo.put("memberId", LoginStorage.getInstance().getMemberId())
    }

    override fun failured() {
    }

    override fun cancel() {
    }

    override fun weedout() {
        // Removing the user entries keeps log records sent after weedout from carrying the
        // previous user's identity.
        mBasicInfo.remove("userId")
        mBasicInfo.remove("userName")
        mBasicInfo.remove("memberId")
    }

    override fun isOnlyCallback(): Boolean {
        return false
    }
}
