/*
 * Abstract A/B experiment hook that turns a VariationSet into the upgradeIM flag; subclasses
 * supply the group id, while the component and module values are fixed here.
 */
package com.taobao.taolive.sdk.message.abtest;

import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.alibaba.wireless.valve.IGroupD;

/**
 * session ABTest
 */
public abstract class ISessionAB implements IGroupD {

    public boolean upgradeIM = false;

    public ISessionAB() {
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202205090920_2";
    }

    @Override
    public abstract String getGroupId();

    @Override
    public void setVariation(VariationSet variationSet) {
        if (variationSet == null) {
            return;
        }
        // A null set returns early and keeps the previous flag. Otherwise only a "value" variation
        // reading as integer 1 enables the upgrade, and any other number or a missing variation
        // clears it.
        Variation var = variationSet.getVariation("value");
        //命中实验
        if (var != null) {
            upgradeIM = var.getValueAsInt(0) == 1;//实验组
        } else {
            upgradeIM = false;//对照组
        }

    }
}
