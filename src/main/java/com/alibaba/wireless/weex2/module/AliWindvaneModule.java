/*
 * Extends the MUS WindVane module so each call and call2 first ensures the parent's private web
 * view and plugin entry manager exist, building them around an AliMUSWindvaneWebview, and then
 * delegates unchanged. The fields are reached by reflection on the parent class.
 */
package com.alibaba.wireless.weex2.module;

import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import com.alibaba.wireless.AliReflect;
import com.taobao.android.weex_ability.windvane.MUSWindVaneModule;
import com.taobao.android.weex_ability.windvane.MUSWindVaneWebView;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.bridge.MUSCallback;
import com.taobao.android.weex_framework.ui.MUSMethod;

import java.lang.reflect.Field;

public class AliWindvaneModule extends MUSWindVaneModule {
    public AliWindvaneModule(String moduleName, MUSDKInstance instance) {
        super(moduleName, instance);
    }

    @MUSMethod
    @Override
    public void call(String apiName, MUSCallback callback) {
        // The hook runs before super so the parent already sees the fields it sets.
        hookWebview();
        super.call(apiName, callback);
    }

    @MUSMethod
    @Override
    public void call2(String apiName, String param, MUSCallback successCallback, MUSCallback failCallback) {
        hookWebview();
        super.call2(apiName, param, successCallback, failCallback);
    }

    private void hookWebview(){
        // With no instance or no UI context nothing is built, and the call goes on with the
        // parent's fields as they are.
        if(getInstance() != null && getInstance().getUIContext() != null) {
            try {
                Field mEntryManagerField = AliReflect.getField(this.getClass().getSuperclass(), "mEntryManager");
                Field mIWVWebViewField = AliReflect.getField(this.getClass().getSuperclass(), "mIWVWebView");
                // Only while mEntryManager is still null are both fields set; the web view goes
                // first because the entry manager is built from the value just stored. Reflection
                // failures are printed and the super call still proceeds.
                if (mEntryManagerField.get(this) == null) {
                    mIWVWebViewField.set(this,new AliMUSWindvaneWebview(getInstance()));
                    mEntryManagerField.set(this, new WVPluginEntryManager(getInstance().getUIContext(),(MUSWindVaneWebView)mIWVWebViewField.get(this)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
