// Stand-in for android.taobao.windvane: TODO
package android.taobao.windvane;

public class WindVaneSDK {
}
