/*
 * Converts a LayoutProtocolDO into a CTPageProtocol. Page-level fields are copied directly, and
 * the top-level components are wrapped as children of a new root CTWrapComponentDO.
 * componentDOTransfer converts each component and calls itself for that component's children, so
 * the output tree has the same shape as the input tree.
 */
package com.alibaba.wireless.cybertron.adapter;

import android.text.TextUtils;

import com.alibaba.wireless.cybertron.model.CTComponentDO;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.cybertron.protocol.CTWrapComponentDO;

import java.util.ArrayList;
import java.util.List;

public class LayoutProtocolAdapter {
    public CTPageProtocol protocolTransfer(LayoutProtocolDO layoutProtocolDO) {
        CTPageProtocol ctPageProtocol = new CTPageProtocol();
        // A null input gives an empty protocol that has no root component.
        if (layoutProtocolDO == null) {
            return ctPageProtocol;
        }

        ctPageProtocol.setPid(layoutProtocolDO.getName());
        ctPageProtocol.setSpmb(layoutProtocolDO.getSpmb());
        ctPageProtocol.setTitle(layoutProtocolDO.getTitle());
        ctPageProtocol.setPageLayoutType(layoutProtocolDO.getPageLayoutType());
        ctPageProtocol.setPrefetchPageDataCacheKey(layoutProtocolDO.getPrefetchPageDataCacheKey());
        ctPageProtocol.setCacheTime(layoutProtocolDO.getCacheTime());
        ctPageProtocol.setRenderType(layoutProtocolDO.getRenderType());
        ctPageProtocol.setPreRenderCache(layoutProtocolDO.isRenderCache());

        // The root wrapper is given children only. Its id, type and bindings stay unset.
        CTWrapComponentDO ctWrapComponentDO = new CTWrapComponentDO();

        // The root always gets a list, which is empty when there are no components. Nested
        // wrappers get a children list only when they actually have children.
        List<CTWrapComponentDO> cyWrapChildrenList = new ArrayList<>();
        if (layoutProtocolDO.getComponents() != null) {
            for (CTComponentDO componentDO : layoutProtocolDO.getComponents()) {
                cyWrapChildrenList.add(componentDOTransfer(componentDO));
            }
        }
        ctWrapComponentDO.setChildren(cyWrapChildrenList);
        ctPageProtocol.setRootComponent(ctWrapComponentDO);

        ctPageProtocol.setDataBinding(layoutProtocolDO.getDataBinding());
        return ctPageProtocol;
    }

    /**
     * componentDO must not be null. A null entry in a components list fails on the getId() call.
     */
    public CTWrapComponentDO componentDOTransfer(CTComponentDO componentDO) {
        CTWrapComponentDO cyWrapComponentDO = new CTWrapComponentDO();
        // A non-empty id wins over componentId. With id "" and componentId "banner", the wrapper
        // gets "banner".
        if (!TextUtils.isEmpty(componentDO.getId())) {
            cyWrapComponentDO.setComponentId(componentDO.getId());
        } else {
            cyWrapComponentDO.setComponentId(componentDO.getComponentId());
        }
        cyWrapComponentDO.setRenderType(componentDO.getRenderType());
        cyWrapComponentDO.setComponentType(componentDO.getComponentType());
        cyWrapComponentDO.setSpmc(componentDO.getSpmc());
        if (componentDO.getDataBinding() != null) {
            // dataBinding is stored as a JSON string. The other bindings are passed on as objects.
            cyWrapComponentDO.setDataBinding(componentDO.getDataBinding().toJSONString());
        }

        // The setters guarded by null checks are skipped when the value is null, while
        // layoutBinding, templateUrl, dependencies, version and extraInfo are copied even when
        // null.
        if (componentDO.getDataMapping() != null) {
            cyWrapComponentDO.setDataMapping(componentDO.getDataMapping());
        }
        if (componentDO.getStyleBinding() != null) {
            cyWrapComponentDO.setStyleBinding(componentDO.getStyleBinding());
        }
        cyWrapComponentDO.setLayoutBinding(componentDO.getLayoutBinding());
        if (componentDO.getComponentData() != null) {
            cyWrapComponentDO.setComponentData(componentDO.getComponentData());
        }
        if (componentDO.getPrefetchPageLayout() != null) {
            cyWrapComponentDO.setPrefetchPageLayout(componentDO.getPrefetchPageLayout());
        }
        if (componentDO.getArrangement() != null) {
            cyWrapComponentDO.setArrangement(componentDO.getArrangement());
        }
        cyWrapComponentDO.setTemplateUrl(componentDO.getTemplateUrl());
        cyWrapComponentDO.setCombineDependencies(componentDO.getCombineDependencies());
        cyWrapComponentDO.setVersion(componentDO.getVersion());
        cyWrapComponentDO.setBuiltInTemplate(componentDO.isBuiltInTemplate());

        cyWrapComponentDO.setExtraInfo(componentDO.getExtraInfo());

        // Children are set only when there are some. A leaf's children stay unset instead of
        // becoming an empty list.
        if (componentDO.getChildren() != null && componentDO.getChildren().size() > 0) {
            List<CTWrapComponentDO> cyWrapChildrenList = new ArrayList<>();
            for (CTComponentDO componentChild : componentDO.getChildren()) {
                cyWrapChildrenList.add(componentDOTransfer(componentChild));
            }
            cyWrapComponentDO.setChildren(cyWrapChildrenList);
        }
        return cyWrapComponentDO;
    }
}
