// Stand-in for com.taobao.weex.appfram.navigator: TODO
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
}
