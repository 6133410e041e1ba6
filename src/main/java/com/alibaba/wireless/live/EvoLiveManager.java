/*
 * Decides whether a switch is on by looking up a parameter group.
 */
package com.alibaba.wireless.live;

import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;

public class EvoLiveManager {

    /**
     * 是否命中直播nnn吊顶改造
     */
    public static boolean hitUnifiedContainer() {
        // A group is registered under the same prefix and key it is read back from just after.
        Valve.put(new ParamGroup("AB_", "202303171029_2433"));
        ParamGroup group = Valve.get("AB_", "202303171029_2433");
        if (group != null) {
            // "value" is read as a boolean, with false passed in as its default.
            return group.getValueAsBoolean("value", false);
        }
        return false;
    }
}
