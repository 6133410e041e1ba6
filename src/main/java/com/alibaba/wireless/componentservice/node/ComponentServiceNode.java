package com.alibaba.wireless.componentservice.node;

import com.alibaba.wireless.componentservice.NodeType;
import com.alibaba.wireless.componentservice.core.BaseNode;

/** A route node whose class implements a component service. */
public class ComponentServiceNode extends BaseNode {

    public ComponentServiceNode(String path, Class<?> instanceClazz) {
        super(path, instanceClazz);
    }

    @Override
    public NodeType getType() {
        return NodeType.COMPONENT_SERVICE;
    }
}
