package com.alibaba.wireless.cybertron.render;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;

/**
 * Picks the renderer for an instance by its container type: "frame" FramePageRender, "tabs"
 * TabRenderer, "cell" and "slot" SlotRenderer, "RecyclerView" RecyclerViewRenderer. "page" and
 * any other type get a PageRenderer.
 */
public final class RendererFactory {

    private RendererFactory() {
    }

    public static IRenderer create(LayoutProtocolDO protocolDo, CTSDKInstance instance) {
        String containerType = instance == null ? null : instance.getContainerType();
        if ("frame".equals(containerType)) {
            return new FramePageRender(protocolDo, instance);
        } else if ("tabs".equals(containerType)) {
            return new TabRenderer(protocolDo, instance);
        } else if ("cell".equals(containerType) || "slot".equals(containerType)) {
            return new SlotRenderer(protocolDo, instance);
        } else if ("RecyclerView".equals(containerType)) {
            return new RecyclerViewRenderer(protocolDo, instance);
        }
        return new PageRenderer(protocolDo, instance);
    }
}
