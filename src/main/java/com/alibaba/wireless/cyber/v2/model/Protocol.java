/*
 * Holds a protocol as string-keyed structure nodes and components plus a global JSON object, and
 * combines protocols. update merges another protocol into this one and mergeListData fills empty
 * list components from another. clone and deepClone copy it at two depths.
 */
package com.alibaba.wireless.cyber.v2.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据引擎协议
 */
public class Protocol implements Serializable, Cloneable {
    private static final long serialVersionUID = -8733408436314816731L;
    private Map<String, StructureNode> structure;
    private Map<String, Component> component;
    private JSONObject global;

    public StructureNode getStructureNode(String priority) {
        return structure != null ? structure.get(priority) : null;
    }

    public Component getComponent(String priority) {
        return component != null ? component.get(priority) : null;
    }

    /**
     * Incoming map entries overwrite the same keys and leave the rest, e.g. {a,b} updated with
     * {b'} gives {a,b'}; global is replaced only by a non-null value, and incoming Component
     * objects are put by reference.
     */
    public void update(Protocol protocol) {
        if (protocol == null) {
            return;
        }

        if (protocol.structure != null) {
            if (this.structure == null) {
                this.structure = new HashMap<>();
            }
            this.structure.putAll(protocol.structure);
        }
        if (protocol.component != null) {
            if (this.component == null) {
                this.component = new HashMap<>();
            }
            this.component.putAll(protocol.component);
        }
        if (protocol.global != null) {
            this.global = protocol.global;
        }
    }

    /**
     * Only a component whose template renderType is list and which has no data takes the data
     * object of the incoming entry at the same key, and only if that entry is also a list with
     * data. Needs this.component, and the templates of the components it checks, to be non-null;
     * other entries stay as they are.
     */
    public void mergeListData(Protocol protocol) {
        if (protocol == null) {
            return;
        }
        for (Map.Entry<String, Component> entry : this.component.entrySet()) {
            String priority = entry.getKey();
            Component component = entry.getValue();
            if ("list".equals(component.getTemplate().getRenderType()) && !component.hasData()) {
                if (protocol.component.containsKey(priority) && protocol.component.get(priority) != null
                        && "list".equals(protocol.component.get(priority).getTemplate().getRenderType())
                        && protocol.component.get(priority).hasData()) {
                    component.setData(protocol.component.get(priority).getData());
                }
            }

        }
    }

    public Map<String, StructureNode> getStructure() {
        return structure;
    }

    public void setStructure(Map<String, StructureNode> structure) {
        this.structure = structure;
    }

    public Map<String, Component> getComponent() {
        return component;
    }

    public void setComponent(Map<String, Component> component) {
        this.component = component;
    }

    public JSONObject getGlobal() {
        return global;
    }

    public void setGlobal(JSONObject global) {
        this.global = global;
    }

    /**
     * Shallow copy through Object.clone: the copy shares the same structure map, component map and
     * global object.
     */
    @Override
    public Protocol clone() {
        try {
            return (Protocol) super.clone();
        } catch (CloneNotSupportedException e) {
            return new Protocol();
        }
    }

    /**
     * Builds new maps. Each StructureNode is rebuilt with its type and a new list of the same
     * children, which must be non-null. Each Component goes through deepClone, and global is
     * replaced by its clone().
     */
    public Protocol deepClone() {
        Protocol protocol = new Protocol();
        if (structure != null) {
            Map<String, StructureNode> tempStructure = new HashMap<>();
            for (Map.Entry<String, StructureNode> entry : this.structure.entrySet()) {
                StructureNode node = new StructureNode();
                node.setType(entry.getValue().getType());
                node.setChildren(new ArrayList<>(entry.getValue().getChildren()));
                tempStructure.put(entry.getKey(), node);
            }
            protocol.setStructure(tempStructure);
        }
        if (component != null) {
            Map<String, Component> tempComponent = new HashMap<>();
            for (Map.Entry<String, Component> entry : this.component.entrySet()) {
                tempComponent.put(entry.getKey(), entry.getValue().deepClone());
            }
            protocol.setComponent(tempComponent);
        }
        if (global != null) {
            protocol.setGlobal((JSONObject) global.clone());
        }
        return protocol;
    }
}
