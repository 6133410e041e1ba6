// Stand-in for android.taobao.windvane.config: TODO
package android.taobao.windvane.config;

public enum EnvEnum {
}
