/*
 * Backup fake bottom bar group with id "backup". It shares its component and module with the other
 * buckets so Valve can choose among them.
 */
package com.alibaba.wireless.abtest.fakebottombar;

import com.alibaba.wireless.valve.AbstractGroup;

public class DefaultBucket extends AbstractGroup implements FakeBottomBarABTest {

    public DefaultBucket() {
        mGroupId = "backup";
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
