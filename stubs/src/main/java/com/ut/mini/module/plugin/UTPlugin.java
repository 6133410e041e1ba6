// Stand-in for UT analytics: sees each event whose id it asks for, and may add fields to it.
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {
    /** Event ids this plugin wants; null means all. */
    public int[] getAttentionEventIds() {
        return null;
    }

    public String getPluginName() {
        return getClass().getName();
    }

    /** Returns fields to add to the event, or null. */
    public Map<String, String> onEventDispatch(String aPageName, int aEventID, String aArg1, String aArg2,
                                               String aArg3, Map<String, String> aPluginLogMap) {
        return null;
    }
}
