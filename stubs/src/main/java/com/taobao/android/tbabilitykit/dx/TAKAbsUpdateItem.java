// Stand-in for com.taobao.android.tbabilitykit.dx: TODO
package com.taobao.android.tbabilitykit.dx;

public class TAKAbsUpdateItem<T extends com.taobao.android.abilitykit.AKAbilityRuntimeContext> {
}
