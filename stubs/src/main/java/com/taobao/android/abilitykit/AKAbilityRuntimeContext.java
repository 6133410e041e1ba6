// Stand-in for com.taobao.android.abilitykit: TODO
package com.taobao.android.abilitykit;

public class AKAbilityRuntimeContext {
}
