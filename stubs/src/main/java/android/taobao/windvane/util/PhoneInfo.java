// Stand-in for android.taobao.windvane.util: TODO
package android.taobao.windvane.util;

public class PhoneInfo {
}
