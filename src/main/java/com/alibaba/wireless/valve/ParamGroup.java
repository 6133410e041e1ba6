/*
 * Group with an empty key and value, whose id is always empty and which is never a backup.
 */
package com.alibaba.wireless.valve;

public class ParamGroup extends AbstractGroupV2 implements IGroup {

    public ParamGroup(String component, String module) {
        super(component, module, "", "");
    }

    @Override
    public String getGroupId() {
        return "";
    }

    @Override
    protected final boolean isBackup() {
        return false;
    }
}
