// Stand-in for com.taobao.android.dinamic: TODO
package com.taobao.android.dinamic;

public class DRegisterCenter {
}
