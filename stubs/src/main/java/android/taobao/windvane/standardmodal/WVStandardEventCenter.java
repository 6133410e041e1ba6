// Stand-in for android.taobao.windvane.standardmodal: TODO
package android.taobao.windvane.standardmodal;

public class WVStandardEventCenter {
}
