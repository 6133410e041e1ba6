// Stand-in for android.taobao.windvane.config: TODO
package android.taobao.windvane.config;

public class WVAppParamsManager {
}
