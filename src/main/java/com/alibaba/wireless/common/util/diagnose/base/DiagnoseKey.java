package com.alibaba.wireless.common.util.diagnose.base;

/**
 * Marks a class whose steps are written to the log under the "DIAGNOSE" tag, so that a problem
 * report can follow them (the public ad logs its phase_ad_* steps there).
 */
public interface DiagnoseKey {
}
