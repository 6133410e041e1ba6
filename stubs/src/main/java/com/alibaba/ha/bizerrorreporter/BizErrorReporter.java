// Stand-in for the business-error reporter: keeps each sent error in memory and logs it.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.ArrayList;
import java.util.List;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    private final List<BizErrorModule> sent = new ArrayList<>();

    /** Refuses errors without businessType or aggregationType, as the real reporter requires both. */
    public boolean send(Context context, BizErrorModule module) {
        if (module == null || module.businessType == null || module.aggregationType == null) return false;
        synchronized (sent) {
            sent.add(module);
        }
        Log.w("BizErrorReporter", module.businessType + " " + module.exceptionId + " " + module.exceptionCode
                + " " + module.exceptionDetail);
        return true;
    }

    public List<BizErrorModule> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
