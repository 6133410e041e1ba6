/*
 * Deprecated group that keeps a group id, component and module fixed at construction and holds the
 * latest variation set. setVariation replaces that set and, when onVariationChange is assigned,
 * passes it the old and new sets; the old set is null on the first call.
 */
package com.alibaba.wireless.valve;

import com.alibaba.ut.abtest.VariationSet;

/***
 * 【非标准实现】
 */
@Deprecated
public abstract class AbstractGroupD implements IGroupD {

    protected String mGroupId;
    protected String mComponent;
    protected String mModule;
    protected VariationSet mVariationSet;
    public VariationSetChangeListener onVariationChange;

    public AbstractGroupD(String groupId, String component, String module) {
        this.mGroupId = groupId;
        this.mComponent = component;
        this.mModule = module;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getComponent() {
        return mComponent;
    }

    @Override
    public String getModule() {
        return mModule;
    }

    @Override
    public void setVariation(VariationSet newVariationSet) {
        VariationSet oldVariationSet = this.mVariationSet;
        this.mVariationSet = newVariationSet;
        if (null != this.onVariationChange) {
            this.onVariationChange.onVariationChange(oldVariationSet, newVariationSet);
        }
    }
}
