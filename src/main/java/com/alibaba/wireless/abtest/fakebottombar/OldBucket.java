/*
 * Fake bottom bar group with id "622833". It shares its component and module with the new and
 * backup buckets.
 */
package com.alibaba.wireless.abtest.fakebottombar;

import com.alibaba.wireless.valve.AbstractGroup;

public class OldBucket extends AbstractGroup implements FakeBottomBarABTest {

    public OldBucket() {
        mGroupId = "622833";
    }

    @Override
    public boolean isNew() {
        // False when "isHit" is absent; otherwise its value, with false as the fallback.
        return mVariationSet.contains("isHit") && mVariationSet.getVariation("isHit").getValueAsBoolean(false);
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
