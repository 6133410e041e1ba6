/*
 * Picks the component that will render a page. When the instance carries initial JSON data, it
 * builds a LocalPageComponent fed with that data and the instance's converter factory. Otherwise
 * it builds a CTPageComponent from the context, protocol and extra params alone.
 */
package com.alibaba.wireless.cybertron.factory;

import android.text.TextUtils;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.cybertron.protocol.local.LocalPageComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;

import java.util.Map;

public class PageComponentFactory implements IPageComponentFactory {

    @Override
    public NativePageComponent create(CTSDKInstance instance, CTPageProtocol pageProtocol, Map<String, String> extParams) {
        // Any non-null object that is not a String passes this check. A String passes only if it
        // is non-empty, so "" takes the CTPageComponent branch.
        if (instance.getJsonInitData() != null
                && (!(instance.getJsonInitData() instanceof String) || !TextUtils.isEmpty((String) instance.getJsonInitData()))
        ) {
            return new LocalPageComponent(
                    instance.getContext(),
                    pageProtocol,
                    extParams,
                    instance.getJsonInitData(),
                    instance.getConverterFactory()
            );
        } else {
            return new CTPageComponent(instance.getContext(), pageProtocol, extParams);
        }
    }
}
