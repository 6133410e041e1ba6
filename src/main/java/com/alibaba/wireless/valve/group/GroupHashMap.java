/*
 * HashMap of groups for one experiment that also carries the publish key Valve uses to build
 * composite group ids.
 */
package com.alibaba.wireless.valve.group;

import com.alibaba.wireless.valve.IGroup;

import java.util.HashMap;

public class GroupHashMap extends HashMap<String, IGroup> {
    private String mGroupKey;
    public GroupHashMap() {
        super();
    }

    public GroupHashMap(String groupId) {
        super();
        mGroupKey = groupId;
    }

    public String getGroupKey() {
        return mGroupKey;
    }
}
