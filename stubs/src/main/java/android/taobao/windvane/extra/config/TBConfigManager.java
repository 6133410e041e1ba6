// Stand-in for android.taobao.windvane.extra.config: TODO
package android.taobao.windvane.extra.config;

public class TBConfigManager {
}
