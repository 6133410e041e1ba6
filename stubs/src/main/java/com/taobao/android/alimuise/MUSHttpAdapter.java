// Stand-in for com.taobao.android.alimuise: TODO
package com.taobao.android.alimuise;

public class MUSHttpAdapter {
}
