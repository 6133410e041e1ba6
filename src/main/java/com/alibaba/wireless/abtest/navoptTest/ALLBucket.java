/*
 * Nav option group with id "793174". Its getOptType reports the "type" variation under the shared
 * nav option module.
 */
package com.alibaba.wireless.abtest.navoptTest;

import com.alibaba.wireless.valve.AbstractGroup;

public class ALLBucket extends AbstractGroup implements NavOptABTest {

    public ALLBucket() {
        mGroupId = "793174";
    }

    @Override
    public String getOptType() {
        // Both a missing "type" and the fallback given to getValueAsString are the literal string
        // "NULL", which NavOptABConfig.getType also returns.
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
