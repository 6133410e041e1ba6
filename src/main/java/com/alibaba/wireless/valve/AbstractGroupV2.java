/*
 * A/B group identified by module, component and a key-value pair, holding the latest variation set
 * and typed readers over it. The constructors differ only in the value type, which is boxed into
 * mGroupValue and later joined into the group id. setVariation swaps in a new set and notifies
 * onVariationChange with the old and new sets. The getValueAs methods read whichever set was
 * stored last, so they return their defaults until setVariation has run.
 */
package com.alibaba.wireless.valve;

import com.alibaba.ut.abtest.VariationSet;

public abstract class AbstractGroupV2 implements IGroup {
    protected VariationSet mVariationSet;
    protected String mComponent;
    protected String mModule;
    protected String mGroupKey;
    /**
     * Boxed form of the constructor value; for example, an int 2 becomes an Integer.
     */
    protected Object mGroupValue;
    public VariationSetChangeListener onVariationChange;

    public AbstractGroupV2(String component, String module, String key, int value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, long value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, short value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, double value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, float value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, String value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    public AbstractGroupV2(String component, String module, String key, boolean value) {
        this.mComponent = component;
        this.mModule = module;
        this.mGroupKey = key;
        this.mGroupValue = value;
    }

    @Override
    public String getGroupId() {
        // Joins the parts with underscores in module, component, key, value order: module home,
        // component feed, key style and value 2 give home_feed_style_2.
        return mModule + "_" + mComponent + "_" + mGroupKey + "_" + mGroupValue;
    }

    public String getGroupKey() {
        return mGroupKey;
    }

    public Object getGroupValue() {
        return mGroupValue;
    }

    /**
     * Each concrete group must say whether it is a backup group; nothing in this class reads the
     * result.
     */
    protected abstract boolean isBackup();

    @Override
    public void setVariation(VariationSet newVariationSet) {
        VariationSet oldVariationSet = this.mVariationSet;
        this.mVariationSet = newVariationSet;
        if (null != this.onVariationChange) {
            this.onVariationChange.onVariationChange(oldVariationSet, newVariationSet);
        }
    }

    public VariationSet getVariationSet() {
        return mVariationSet;
    }

    public int getValueAsInt(String key, int defaultValue) {

        // Falls back to defaultValue when no set is stored yet or the key has no variation;
        // otherwise the variation's own converter receives the same default.
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsInt(defaultValue);
        }
        return defaultValue;
    }

    public long getValueAsLong(String key, long defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsLong(defaultValue);
        }
        return defaultValue;
    }

    public short getValueAsShort(String key, short defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsShort(defaultValue);
        }
        return defaultValue;
    }

    public double getValueAsDouble(String key, double defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsDouble(defaultValue);
        }
        return defaultValue;
    }

    public float getValueAsFloat(String key, float defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsFloat(defaultValue);
        }
        return defaultValue;
    }

    public String getValueAsString(String key, String defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsString(defaultValue);
        }
        return defaultValue;
    }

    public boolean getValueAsBoolean(String key, boolean defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValueAsBoolean(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same lookup as the typed readers, but returns the untyped value, or defaultValue when it is
     * absent.
     */
    public Object getValue(String key, Object defaultValue) {
        if (null != mVariationSet && null != mVariationSet.getVariation(key)) {
            return mVariationSet.getVariation(key).getValue(defaultValue);
        }
        return defaultValue;
    }

}
