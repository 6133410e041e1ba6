// Stand-in for android.taobao.windvane.service: TODO
package android.taobao.windvane.service;

public class WVEventResult {
}
