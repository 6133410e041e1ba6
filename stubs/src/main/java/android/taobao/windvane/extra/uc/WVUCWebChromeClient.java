// Stand-in for android.taobao.windvane.extra.uc: TODO
package android.taobao.windvane.extra.uc;

public class WVUCWebChromeClient {
}
