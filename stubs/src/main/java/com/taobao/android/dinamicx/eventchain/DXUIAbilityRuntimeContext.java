// Stand-in for com.taobao.android.dinamicx.eventchain: TODO
package com.taobao.android.dinamicx.eventchain;

public class DXUIAbilityRuntimeContext {
}
