package com.alibaba.wireless.componentservice.node;

import com.alibaba.wireless.componentservice.NodeType;
import com.alibaba.wireless.componentservice.core.BaseNode;

/** A route node whose class is a fragment page. */
public class FragmentNode extends BaseNode {

    public FragmentNode(String path, Class<?> instanceClazz) {
        super(path, instanceClazz);
    }

    @Override
    public NodeType getType() {
        return NodeType.FRAGMENT;
    }
}
