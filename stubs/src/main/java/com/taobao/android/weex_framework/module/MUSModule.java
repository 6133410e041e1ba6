// Stand-in for the Weex 2 (MUS) SDK: base of a JS module bound to an instance.
package com.taobao.android.weex_framework.module;

import com.taobao.android.weex_framework.MUSDKInstance;

public class MUSModule {
    private final String moduleName;
    private final MUSDKInstance instance;

    public MUSModule(String moduleName, MUSDKInstance instance) {
        this.moduleName = moduleName;
        this.instance = instance;
    }

    public String getModuleName() { return moduleName; }
    public MUSDKInstance getInstance() { return instance; }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void onModuleDestroy() {
    }
}
