// Stand-in for Orange: the config of one namespace (key/value content, or one text for custom configs).
package com.taobao.orange.model;

import java.util.HashMap;
import java.util.Map;

public class ConfigDO extends CheckDO {
    private static final long serialVersionUID = 1L;
    public static final String TYPE_STANDARD = "STANDARD";
    public static final String TYPE_CUSTOM = "CUSTOM";
    /** Key under which a custom config keeps its text. */
    public static final String CUSTOM_CONTENT_KEY = "content";

    public String name;
    public String type = TYPE_STANDARD;
    public String version;
    public Map<String, String> content = new HashMap<>();

    @Override
    public boolean isValid() {
        return name != null && content != null;
    }
}
