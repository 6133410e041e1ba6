/*
 * Creates the node subclass matching a NodeType, each built from the same path and class. FRAGMENT
 * gives a FragmentNode, COMPONENT_SERVICE a ComponentServiceNode, and any other type an
 * UnspecifiedNode.
 */
package com.alibaba.wireless.componentservice.node;

import com.alibaba.wireless.componentservice.NodeType;
import com.alibaba.wireless.componentservice.core.BaseNode;

public class NodeFactory {
    public static BaseNode genNode(NodeType nodeType, String path, Class<?> instance) {
        // A null nodeType throws NullPointerException from the switch.
        switch (nodeType) {
            case FRAGMENT: {
                return new FragmentNode(path, instance);
            }
            case COMPONENT_SERVICE: {
                return new ComponentServiceNode(path, instance);
            }
            default: {
                return new UnspecifiedNode(path, instance);
            }
        }
    }
}
