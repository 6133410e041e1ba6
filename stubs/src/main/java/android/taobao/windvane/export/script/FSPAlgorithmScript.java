// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.export.script;

/** The first-screen-paint measuring script the container injects into pages. */
public final class FSPAlgorithmScript {
    private static final String SCRIPT =
            "(function(){if(window.__wv_fsp__)return;window.__wv_fsp__=1;"
            + "var t0=(window.performance&&performance.timing)?performance.timing.navigationStart:Date.now();"
            + "window.addEventListener('load',function(){window.__wv_fsp_time__=Date.now()-t0;});})();";

    private FSPAlgorithmScript() {
    }

    public static String getFSPAlgorithmScript() {
        return SCRIPT;
    }
}
