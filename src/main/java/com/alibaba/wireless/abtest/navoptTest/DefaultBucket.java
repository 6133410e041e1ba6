/*
 * Backup nav option group with id "backup". It is registered with the four numbered buckets under
 * one component and module.
 */
package com.alibaba.wireless.abtest.navoptTest;

import com.alibaba.wireless.valve.AbstractGroup;

public class DefaultBucket extends AbstractGroup implements NavOptABTest {

    public DefaultBucket() {
        mGroupId = "backup";
    }

    @Override
    public String getOptType() {
        // A missing "type" variation and the getValueAsString fallback both give the string
        // "NULL", not a Java null.
        if (mVariationSet.contains("type")) {
            return mVariationSet.getVariation("type").getValueAsString("NULL");
        }
        return "NULL";
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202409261436_2346";
    }

}
