/*
 * Registers three bucket groups for one experiment when the class loads. isEnable asks the group
 * Valve returns for that component and module; a missing group counts as disabled.
 */
package com.alibaba.wireless.abtest.bindlocaldatafirst;

import com.alibaba.wireless.valve.Valve;

public class BindLocalDataFirstABConfig {

    static {
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isEnable(){
        BindLocalDataFirstABTest abTest = (BindLocalDataFirstABTest) Valve.get("AB_", "202404021504_16");
        return abTest != null && abTest.isEnable();
    }
}
