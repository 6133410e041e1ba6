/*
 * Reports NodeType.UNSPECIFIED from getType whatever its path, and adds no state of its own: the
 * path and instance class go to BaseNode unchanged.
 */
package com.alibaba.wireless.componentservice.node;

import com.alibaba.wireless.componentservice.NodeType;
import com.alibaba.wireless.componentservice.core.BaseNode;

/** A route node of no particular kind. */
public class UnspecifiedNode extends BaseNode {

    public UnspecifiedNode(String path, Class<?> instanceClazz) {
        super(path, instanceClazz);
    }

    @Override
    public NodeType getType() {
        return NodeType.UNSPECIFIED;
    }
}
