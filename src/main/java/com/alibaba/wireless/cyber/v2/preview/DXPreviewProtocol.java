package com.alibaba.wireless.cyber.v2.preview;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.cyber.v2.model.Protocol;
import com.alibaba.wireless.cyber.v2.model.StructureNode;
import com.alibaba.wireless.cyber.v2.model.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page protocol built from DX preview mock data: one "root" List container whose children are
 * the mock entries in order, as components "preview_0", "preview_1", ...
 * An entry with a "template" object is read as a whole component ({template, data}). Any other
 * entry describes a DinamicX template directly: name (or componentType), version, url (or
 * templateUrl), and its "data" object (the entry itself when it has none).
 * Entries that are not JSON objects are skipped.
 */
public class DXPreviewProtocol extends Protocol {

    public static final String ROOT = "root";
    public static final String ROOT_TYPE = "List";
    public static final String COMPONENT_PREFIX = "preview_";

    public DXPreviewProtocol(JSONArray mockData) {
        Map<String, Component> components = new HashMap<>();
        List<String> children = new ArrayList<>();
        if (mockData != null) {
            for (int i = 0; i < mockData.size(); i++) {
                Object item = mockData.get(i);
                if (!(item instanceof JSONObject)) {
                    continue;
                }
                Component component = toComponent((JSONObject) item);
                if (component == null) {
                    continue;
                }
                String id = COMPONENT_PREFIX + i;
                component.setComponentId(id);
                components.put(id, component);
                children.add(id);
            }
        }
        StructureNode root = new StructureNode();
        root.setType(ROOT_TYPE);
        root.setChildren(children);
        Map<String, StructureNode> structure = new HashMap<>();
        structure.put(ROOT, root);
        setStructure(structure);
        setComponent(components);
    }

    private static Component toComponent(JSONObject item) {
        if (item.get("template") instanceof JSONObject) {
            return item.toJavaObject(Component.class);
        }
        Template template = new Template();
        template.setRenderType("dinamic");
        template.setComponentType(firstString(item, "name", "componentType"));
        template.setVersion(firstString(item, "version", "templateVersion"));
        template.setTemplateUrl(firstString(item, "url", "templateUrl"));
        JSONObject data = item.getJSONObject("data");
        return new Component(template, data != null ? data : item);
    }

    private static String firstString(JSONObject item, String key, String otherKey) {
        String value = item.getString(key);
        return value != null ? value : item.getString(otherKey);
    }
}
