// Stand-in for the UT A/B SDK: entry for building the configuration.
package com.alibaba.ut.abtest;

public class UTABTest {
    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }
}
