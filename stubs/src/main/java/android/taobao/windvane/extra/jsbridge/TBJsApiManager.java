// Stand-in for android.taobao.windvane.extra.jsbridge: TODO
package android.taobao.windvane.extra.jsbridge;

public class TBJsApiManager {
}
