package com.alibaba.wireless.cybertron.render;

import java.util.Map;

/** A view that renders a cybertron page from its URL into itself. */
public interface IRenderContainer {
    void renderByUrl(String pageName, String renderUrl, Map<String, String> options, String jsonInitData);
}
