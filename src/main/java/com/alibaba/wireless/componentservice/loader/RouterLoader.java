/*
 * Loader that NodeManager creates by reflection. It returns an empty service map and an empty
 * provider list for every group.
 */
package com.alibaba.wireless.componentservice.loader;

import android.util.SparseArray;

import com.alibaba.wireless.componentservice.core.INodeLoader;

import java.util.ArrayList;
import java.util.List;

public class RouterLoader implements INodeLoader {
    @Override
    public SparseArray collectAllServices() {
        return new SparseArray();
    }

    @Override
    public List loadNodesInGroup(String groupName) {
        return new ArrayList();
    }
}
