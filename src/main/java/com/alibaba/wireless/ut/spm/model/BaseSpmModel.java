package com.alibaba.wireless.ut.spm.model;

/**
 * One registered spm value: the name it belongs to (site, page or view), the value of its
 * segment (or a full a.b.c.d spm) and where it came from ("url", "spacex", "full", ...).
 */
public abstract class BaseSpmModel {

    public abstract String getName();

    public abstract String getSpmValue();

    public abstract String getSource();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + getName() + ", spm=" + getSpmValue()
                + ", source=" + getSource() + "}";
    }
}
