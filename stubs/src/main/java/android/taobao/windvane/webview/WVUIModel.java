// Stand-in for android.taobao.windvane.webview: TODO
package android.taobao.windvane.webview;

public class WVUIModel {
}
