// Stand-in for android.taobao.windvane.extra.core: TODO
package android.taobao.windvane.extra.core;

public class WVCore {
}
