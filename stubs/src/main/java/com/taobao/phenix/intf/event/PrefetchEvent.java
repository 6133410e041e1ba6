// Stand-in for com.taobao.phenix.intf.event: TODO
package com.taobao.phenix.intf.event;

public class PrefetchEvent {
}
