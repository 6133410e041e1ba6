// Stand-in for the AbilityKit SDK: builds an ability instance for a registered key.
package com.taobao.android.abilitykit;

public interface AKIBuilderAbility<T> {
    T build(Object extra);
}
