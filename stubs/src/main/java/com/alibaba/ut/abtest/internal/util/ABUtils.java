// Stand-in for the UT A/B SDK: helpers.
package com.alibaba.ut.abtest.internal.util;

public class ABUtils {
    /** The key an experiment is filed under: "component.module". */
    public static String generateExperimentKey(String component, String module) {
        return component + "." + module;
    }
}
