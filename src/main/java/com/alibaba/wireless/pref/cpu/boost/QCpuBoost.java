package com.alibaba.wireless.pref.cpu.boost;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * CPU boost through the Qualcomm perf service (android.util.BoostFramework), present only on
 * devices with that chipset; elsewhere every boost request is refused.
 */
public class QCpuBoost implements CpuBoost {

    private static final String TAG = "Pref.CPU";
    /** perf lock opcode: raise the minimum frequency of all clusters to their maximum. */
    private static final int[] BOOST_PARAMS = {0x40800000, 0xFFF, 0x40800100, 0xFFF};

    private Object boostFramework;
    private Method perfLockAcquire;

    @Override
    public void init(Context context) {
        try {
            Class<?> clazz = Class.forName("android.util.BoostFramework");
            boostFramework = clazz.getConstructor().newInstance();
            perfLockAcquire = clazz.getMethod("perfLockAcquire", int.class, int[].class);
        } catch (Throwable e) {
            boostFramework = null;
            perfLockAcquire = null;
            Log.i(TAG, "no BoostFramework on this device: " + e);
        }
    }

    @Override
    public boolean boostCpu(int timeoutMs) {
        if (boostFramework == null || perfLockAcquire == null || timeoutMs <= 0) {
            return false;
        }
        try {
            Object handle = perfLockAcquire.invoke(boostFramework, timeoutMs, BOOST_PARAMS);
            return handle instanceof Integer && (Integer) handle > 0;
        } catch (Throwable e) {
            Log.e(TAG, "boostCpu failed: " + e);
            return false;
        }
    }
}
