// Stand-in for android.taobao.windvane.init: TODO
package android.taobao.windvane.init;

public class TBWindVaneInitializer {
}
