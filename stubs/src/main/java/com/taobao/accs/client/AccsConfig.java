// Stand-in for the ACCS push SDK: switches that the app sets before the channel starts; kept in memory.
package com.taobao.accs.client;

import java.util.EnumMap;
import java.util.Map;

public class AccsConfig {
    public enum ACCS_GROUP {
        TAOBAO, ELE, OTHER
    }

    private static final Map<ACCS_GROUP, Boolean> CHANNEL_REUSE = new EnumMap<>(ACCS_GROUP.class);

    public static synchronized void setChannelReuse(boolean reuse, ACCS_GROUP group) {
        CHANNEL_REUSE.put(group, reuse);
    }

    public static synchronized boolean isChannelReuse(ACCS_GROUP group) {
        Boolean value = CHANNEL_REUSE.get(group);
        return value == null || value;
    }
}
