// Stand-in for the AbilityKit SDK: result of running an ability.
package com.taobao.android.abilitykit;

public abstract class AKAbilityExecuteResult<T> {
    public boolean hasError() {
        return false;
    }
}
