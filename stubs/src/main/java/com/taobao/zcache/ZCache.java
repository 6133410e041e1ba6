// Stand-in for com.taobao.zcache: TODO
package com.taobao.zcache;

public class ZCache {
}
