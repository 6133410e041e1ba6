// Stand-in for the AbilityKit SDK: receives asynchronous ability results by type.
package com.taobao.android.abilitykit;

public interface AKIAbilityCallback {
    void callback(String type, AKAbilityExecuteResult result);
}
