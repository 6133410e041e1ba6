/*
 * Sets up tracing for the application once: it may create a debug marker file, then initializes
 * the tracer, hooks activity lifecycle callbacks, attaches the span logger and starts the
 * reporter. The instance is created lazily through the holder class, and getTracer hands back the
 * global Falco tracer.
 */
package com.alibaba.wireless.opentracing;

import android.app.Application;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.opentracing.listener.CustomLifeCallback;
import com.alibaba.wireless.opentracing.log.CbuSpanLogger;
import com.alibaba.wireless.opentracing.report.OTReporter;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;

import java.io.File;
import java.io.IOException;

public class OpenTracingPlugin {
    private volatile boolean init = false;

    private OpenTracingPlugin() {
    }

    public static OpenTracingPlugin instance() {
        return Holder.INSTANCE;
    }

    public void init(Application application) {
        // Later calls return here, because the flag is raised before the tracer and reporter are
        // set up.
        if (init) {
            return;
        }
        fullTraceV3Enable();
        init = true;
        Tracer.getInstance().init();
        application.registerActivityLifecycleCallbacks(new CustomLifeCallback());
        Tracer.getInstance().registerLogger(new CbuSpanLogger());
        OTReporter.getInstance().init();
    }

    public FalcoTracer getTracer() {
        return FalcoGlobalTracer.get();
    }


    //开启全链路埋点，测试联调使用
    public static void fullTraceV3Enable() {

        // Only debug builds create the marker file. An existing file is left as it is, and a
        // failed create is only printed.
        if (!Global.isDebug()) {
            return;
        }
        File httpOpenTrace = new File("/data/local/tmp/.com_taobao_taobao_full_trace_v3_enable");
        if (httpOpenTrace.exists()) {
            return;
        }
        try {

            httpOpenTrace.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private static class Holder {
        static final OpenTracingPlugin INSTANCE = new OpenTracingPlugin();
    }
}
