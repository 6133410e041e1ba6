// Stand-in for the DinamicX SDK: ability runtime context carrying the DX root view and its runtime context.
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class DXUIAbilityRuntimeContext extends AKAbilityRuntimeContext {
    private DXRuntimeContext dxRootViewRuntimeContext;
    private DXRootView dxRootView;

    public DXUIAbilityRuntimeContext() {
    }

    public DXUIAbilityRuntimeContext(DXRuntimeContext runtimeContext) {
        this.dxRootViewRuntimeContext = runtimeContext;
        if (runtimeContext != null) {
            this.dxRootView = runtimeContext.getRootView();
            setContext(runtimeContext.getContext());
        }
    }

    public DXRuntimeContext getDXRootViewRuntimeContext() { return dxRootViewRuntimeContext; }
    public void setDXRootViewRuntimeContext(DXRuntimeContext c) { this.dxRootViewRuntimeContext = c; }
    public DXRootView getDXRootView() { return dxRootView; }
    public void setDXRootView(DXRootView v) { this.dxRootView = v; }
}
