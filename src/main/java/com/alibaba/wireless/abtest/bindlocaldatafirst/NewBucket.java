/*
 * Group "696790" of the experiment; it is enabled only when its variation set holds enable_boost,
 * read as a boolean with true as the default.
 */
package com.alibaba.wireless.abtest.bindlocaldatafirst;

import com.alibaba.wireless.valve.AbstractGroup;

public class NewBucket extends AbstractGroup implements BindLocalDataFirstABTest {

    {
        // Set in an instance initializer, so every instance carries this id before it is
        // registered.
        mGroupId = "696790";
    }

    @Override
    public boolean isEnable() {
        if (mVariationSet.contains("enable_boost")) {
            return mVariationSet.getVariation("enable_boost").getValueAsBoolean(true);
        }
        return false;
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202404021504_16";
    }
}
