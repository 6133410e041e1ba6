// Stand-in for com.taobao.android.weex_ability: TODO
package com.taobao.android.weex_ability;

public class WeexEngine {
}
