package com.alibaba.wireless.valve;

import com.alibaba.ut.abtest.VariationSet;

/** One A/B group (bucket) of an experiment: its id, and the variation values it was given. */
public interface IGroup {
    String getGroupId();

    void setVariation(VariationSet variationSet);
}
