/*
 * Page-component factory that builds a CTPageComponentV2 from the instance's context, the page
 * protocol and the parameters; BottomLayerPageRenderer renders header tuples only for pages of
 * this type.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.factory.IPageComponentFactory;
import com.alibaba.wireless.cybertron.protocol.CTPageComponentV2;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.roc.component.page.NativePageComponent;

import java.util.Map;

public class MultiLayerPageComponentFactory implements IPageComponentFactory {
    @Override
    public NativePageComponent create(CTSDKInstance sdkInstance, CTPageProtocol pageProtocol, Map<String, String> params) {
        return new CTPageComponentV2(sdkInstance.getContext(), pageProtocol, params);
    }
}
