// Stand-in for android.taobao.windvane.jsbridge: TODO
package android.taobao.windvane.jsbridge;

public class WVApiPlugin {
}
