package com.alibaba.wireless.cyber.v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a page protocol's layout tree: its container type (e.g. "ODList") and the ids of its
 * children, each either another structure node or a component.
 */
public class StructureNode implements Serializable {

    private String type;
    private List<String> children;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }
}
