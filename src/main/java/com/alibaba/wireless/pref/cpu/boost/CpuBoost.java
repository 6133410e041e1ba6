package com.alibaba.wireless.pref.cpu.boost;

import android.content.Context;

/** Raises the CPU frequency for a while, through whatever boost service the device offers. */
public interface CpuBoost {

    void init(Context context);

    /** @return true when the device accepted the boost request for timeoutMs milliseconds */
    boolean boostCpu(int timeoutMs);
}
