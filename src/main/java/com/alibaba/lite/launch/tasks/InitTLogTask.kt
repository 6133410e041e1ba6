/*
 * Sets up TLog for the current process. run opens logging and then calls setupTLog, both inside
 * one AliThreadPool.runNow block. setupTLog sets the service ID and bucket name on the shared
 * TLogInitializer and creates the log directory. It then builds and initializes the logger, and
 * attaches an uploader and diagnostics. The security key comes from getRandomNum, so each setup
 * normally uses a fresh random key.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.util.Log

import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.core.util.Tools
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AppUtil
import com.ta.utdid2.device.UTDevice
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime
import com.taobao.android.tlog.uploader.TLogUploader
import com.taobao.tao.log.LogLevel
import com.taobao.tao.log.TLogConfig
import com.taobao.tao.log.TLogController
import com.taobao.tao.log.TLogInitializer
import com.taobao.tlog.adapter.TLogDiagnose

import java.io.File
import java.util.UUID

class InitTLogTask(tag: String?) : TaggedTask(tag) {
    companion object {
        private const val TAG = "InitTLogTask"

        fun setupTLog(application: Application) {
            // Debug builds log at verbose level, all others at debug level.
            val level = if (Global.isDebug()) LogLevel.V else LogLevel.D
            // Fixed key is used only when no random key could be generated
            val key = getRandomNum() ?: "TLOG_SECURITY_KEY_PLACEHOLDER"
            TLogInitializer.getInstance().apply {
                accsServiceId = "ha-remote-debug"
                ossBucketName = "motu-debug-log"
            }
            // Runs before the builder, so the versioned tdata directory exists when init is
            // called.
            prepareLogDir()
            // The file prefix ends with the current process name, so each process gets its own
            // prefix. The maximum log size is 1024 * 1024 * 40 = 41,943,040 bytes, and logs are
            // kept for up to 7 days.
            TLogInitializer.getInstance()
                .builder(
                    application,
                    level,
                    "logs",
                    "1688log_" + Tools.currentProcessName(application),
                    AppUtil.getAppKey(),
                    AppUtil.getVersionName()
                )
                .setApplication(application)
                .setSecurityKey(key)
                .changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCk84IpfP+/e8yKDS6VctQK53B1x1D3LzO8N3riOgZZY1Ong5OTZuWYokWwUfahuoSABRF87uoE7GYbbfF0VSzKbmcQ25/zq4dGz3+1HPbheYN/ww+3maO+FcLxutYmKqUfb1Kb5hhLgyKWB7FGRD97+Kc77A30GgzF+tVIOvcZowIDAQAB")
                .setUserNick(LoginStorage.getInstance().nick)
                .setUtdid(UTDevice.getUtdid(application))
                .setAppId(AppUtil.getAppKey() + "@android")
                .setBufferSize(600)
                .setPackageName(AppUtil.getPackageName())
                .setProcessName(LauncherRuntime.sProcessName)
                .setLogMaxSize(1024 * 1024 * 40.toLong())
                .enableZstd(false)
                .setDebugMode(Global.isDebug())
                .enableSlice(true)
                .setSliceSize(5)
                .setSliceTotalSize(400)
                .setMaxLogDays(7)
                .init()

            // The uploader and diagnostics are attached only after init has finished on the
            // builder.
            val logUploader = TLogUploader()
            TLogInitializer.getInstance().setLogUploader(logUploader)
            TLogDiagnose.init()
        }

        private fun getRandomNum(): String? {
            try {
                // A UUID string is 36 characters long. Removing its four hyphens leaves 32 hex
                // characters; for example, 123e4567-e89b-... becomes 123e4567e89b....
                return UUID.randomUUID().toString().replace("-", "")
            } catch (e: java.lang.Exception) {
                android.util.Log.w("ha_init", "get random num failure", e)
            }
            return null
        }

        private fun prepareLogDir() {
            // A fixed path on primary external storage, ending in tdata_v followed by the TLog
            // file version.
            val directoryNameBefore = "/storage/emulated/0/Android/data/com.alibaba.wireless/files/" +
                    "tdata_v" + TLogConfig.getTlogFileVersion()
            try {
                var file = File(directoryNameBefore)
                // mkdirs also creates any missing parent directories. A failure is only logged
                // through Log.e, and setup goes on without the directory.
                if (!file.exists()) {
                    file.mkdirs()
                }
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "prepareLogDir error", e)
            }
        }
    }

    override fun run(application: Application, hashMap: HashMap<String, Any>) {
        AliThreadPool.runNow {
            // Logging is opened with false before setupTLog runs. Both calls share one runNow
            // block, so they always run in this order.
            TLogController.getInstance().openLog(false)
            setupTLog(application)
        }
    }
}
