// Stand-in for com.taobao.weex: TODO
package com.taobao.weex;

public class WXSDKEngine {
}
