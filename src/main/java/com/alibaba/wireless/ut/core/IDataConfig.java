package com.alibaba.wireless.ut.core;

import java.util.Map;

/**
 * Tracking data rules by event name: an alias for the commit name and a map of
 * "source:field" rules to output keys.
 */
public interface IDataConfig {

    /** The alias configured for the name, or null/empty when there is none. */
    String getAlias(String name);

    /** The rules configured for the name, or null when there are none. */
    Map<String, String> getArgs(String name);
}
