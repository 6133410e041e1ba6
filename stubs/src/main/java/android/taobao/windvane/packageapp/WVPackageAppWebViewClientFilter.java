// Stand-in for android.taobao.windvane.packageapp: TODO
package android.taobao.windvane.packageapp;

public class WVPackageAppWebViewClientFilter {
}
