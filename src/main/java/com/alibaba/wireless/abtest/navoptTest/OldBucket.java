/*
 * Nav option group with id "793171". Its getOptType reports the "type" variation under the shared
 * nav option module.
 */
package com.alibaba.wireless.abtest.navoptTest;

import com.alibaba.wireless.valve.AbstractGroup;

public class OldBucket extends AbstractGroup implements NavOptABTest {

    public OldBucket() {
        mGroupId = "793171";
    }

    @Override
    public String getOptType() {
        // Both a missing "type" and the getValueAsString fallback produce the string "NULL",
        // matching the lookup-failure result in NavOptABConfig.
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
