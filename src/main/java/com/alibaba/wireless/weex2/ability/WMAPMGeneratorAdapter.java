/*
 * Supplies the Weex engine with a new WMAPMAdapter for every APM instance request, ignoring the
 * string argument, so each instance tracks its own start state.
 */
package com.alibaba.wireless.weex2.ability;

import com.taobao.android.weex_framework.performance.IApmGenerator;
import com.taobao.android.weex_framework.performance.IWMApmMonitorAdapter;

public class WMAPMGeneratorAdapter implements IApmGenerator {

    @Override
    public IWMApmMonitorAdapter generateApmInstance(String s) {
        return new WMAPMAdapter();
    }
}
