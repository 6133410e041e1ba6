// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String appSecret;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
    public boolean open4GDownload;
    public boolean open5GDownload;
    public UCHASettings ucHASettings;
}
