// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

public class SslErrorHandler {
    private Boolean proceeded;

    public void proceed() {
        proceeded = Boolean.TRUE;
    }

    public void cancel() {
        proceeded = Boolean.FALSE;
    }

    public Boolean getDecision() {
        return proceeded;
    }
}
