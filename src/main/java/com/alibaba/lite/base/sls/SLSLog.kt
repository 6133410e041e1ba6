/*
 * Process-wide entry point for SLS logging. init keeps the first InitConfig and must come before
 * setSLSConfig, which passes that config and the credentials to one SLSInner. The log overloads
 * only normalize arguments on the caller's thread. They then post record building to one
 * background thread, in posting order.
 */
package com.alibaba.lite.base.sls

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import com.alibaba.wireless.dlog.init.InitConfig
import com.alibaba.wireless.dlog.sls.SLSConfig
import com.alibaba.wireless.dlog.util.Util
import java.util.concurrent.atomic.AtomicBoolean

object SLSLog {
    /**
     * 工作线程
     */
    private val sHandlerThread: HandlerThread by lazy {
        HandlerThread("SLSLogThread").also {
            it.start()
        }
    }
    /**
     * Creating this handler reads the looper, so the lazy thread starts on first use of the
     * object.
     */
    private val sWorkerHandler = Handler(sHandlerThread.looper)

    private var isInitialized = AtomicBoolean(false)

    private var sInitConfig: InitConfig? = null

    @JvmStatic
    fun init(initConfig: InitConfig) {
        // Later InitConfigs are ignored, even different ones.
        if (!isInitialized.compareAndSet(false, true)) {//防串初始化
            return
        }
        sInitConfig = initConfig
    }


    @JvmStatic
    fun getInitConfig(): InitConfig? = sInitConfig


    /**
     * 设定用户传过来的SLS相关配置
     * @param slsConfig 传过来的SLS配置
     */
    @JvmStatic
    fun setSLSConfig(slsConfig: SLSConfig) {
        SLS_Log.initWithBaseConfig(sInitConfig, slsConfig)
    }


    /**
     * 统计单个统计点
     */
    @JvmStatic
    fun log(tag: String?, code: String, msg: String?, pageName: String?) {
        log(tag, code, msg, pageName, null)
    }


    @JvmStatic
    fun log(tag: String?, code: String, msg: String?, pageName: String?, module: String?) {
        val map = HashMap<String, String?>(1)
        map["msg"] = msg
        // Example: log(tag, "", msg, page) yields errorCode "NO_ERROR", logTrace "", the module
        // from Util.getModule(), and args msg and logTrace="".
        log(tag, code, "", "", map, pageName, module)
    }


    @JvmStatic
    fun log(tag: String?, code: String?, logTrace: String?, msg: String?, args: Map<String, String?>?, pageName: String?, module: String?) {
        var module = module
        if (TextUtils.isEmpty(module)) {
            module = Util.getModule()
        }
        val errorCode = if (TextUtils.isEmpty(code)) "NO_ERROR" else code
        // The args are copied before posting. The bizCode overload below posts params without a
        // copy.
        val argsNew: MutableMap<String, String?> = HashMap()
        if (args != null) {
            argsNew.putAll(args)
        }
        argsNew["logTrace"] = logTrace
        sWorkerHandler.post {
            SLS_Log.log("", module, logTrace, tag, msg, errorCode, argsNew, pageName)
        }
    }


    @JvmStatic
    fun log(bizCode: String, params: Map<String, String?>) {
        sWorkerHandler.post { SLS_Log.log(bizCode, params) }
    }

    private val SLS_Log = SLSInner()
}
