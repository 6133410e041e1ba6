// Stand-in for the AbilityKit SDK: the context an ability runs in.
package com.taobao.android.abilitykit;

import android.content.Context;

public class AKAbilityRuntimeContext {
    private Context context;

    public AKAbilityRuntimeContext() {
    }

    public AKAbilityRuntimeContext(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
}
