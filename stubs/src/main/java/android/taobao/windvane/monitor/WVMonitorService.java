// Stand-in for android.taobao.windvane.monitor: TODO
package android.taobao.windvane.monitor;

public class WVMonitorService {
}
