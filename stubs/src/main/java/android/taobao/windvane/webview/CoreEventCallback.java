// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.webview;

/** Told about the web core's life; every hook defaults to nothing. */
public abstract class CoreEventCallback {
    public void onUCCorePrepared() {
    }

    public void onUCCoreSwitchedToSystem() {
    }

    public void onCoreSwitch() {
    }
}
