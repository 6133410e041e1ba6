// Stand-in for com.taobao.android.alimuise.page: TODO
package com.taobao.android.alimuise.page;

public class MUSPageCache {
}
