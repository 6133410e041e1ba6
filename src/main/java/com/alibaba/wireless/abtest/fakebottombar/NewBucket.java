/*
 * Fake bottom bar group with id "622834". It is registered alongside the old and backup buckets
 * under the same component and module.
 */
package com.alibaba.wireless.abtest.fakebottombar;

import com.alibaba.wireless.valve.AbstractGroup;

public class NewBucket extends AbstractGroup implements FakeBottomBarABTest {

    public NewBucket() {
        mGroupId = "622834";
    }

    @Override
    public boolean isNew() {
        // Unlike the other two buckets, this passes true as the fallback to getValueAsBoolean; a
        // missing "isHit" still gives false.
        return mVariationSet.contains("isHit") && mVariationSet.getVariation("isHit").getValueAsBoolean(true);
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202309261116_4288";
    }

}
