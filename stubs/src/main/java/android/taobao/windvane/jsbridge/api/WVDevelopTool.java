// Stand-in for android.taobao.windvane.jsbridge.api: TODO
package android.taobao.windvane.jsbridge.api;

public class WVDevelopTool {
}
