// Stand-in for the Weex (v1) SDK: a rendered component with its attributes.
package com.taobao.weex.ui.component;

import java.util.HashMap;
import java.util.Map;

public class WXComponent {
    private final Map<String, Object> attrs = new HashMap<>();

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
