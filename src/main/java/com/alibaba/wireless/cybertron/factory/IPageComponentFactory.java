package com.alibaba.wireless.cybertron.factory;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.roc.component.page.NativePageComponent;

import java.util.Map;

/**
 * Makes the page component for a parsed page protocol.
 */
public interface IPageComponentFactory {
    NativePageComponent create(CTSDKInstance instance, CTPageProtocol pageProtocol, Map<String, String> extParams);
}
