// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.config;

public class UCHASettings {
    public String appid;
    public String appSecret;
}
