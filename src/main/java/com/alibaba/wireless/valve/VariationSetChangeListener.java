package com.alibaba.wireless.valve;

import com.alibaba.ut.abtest.VariationSet;

/**
 * Told when a group's experiment result changes; the old set is null on the first result.
 */
public interface VariationSetChangeListener {

    void onVariationChange(VariationSet oldVariationSet, VariationSet newVariationSet);
}
