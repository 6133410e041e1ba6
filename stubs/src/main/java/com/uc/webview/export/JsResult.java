// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

/** The page's pending alert/confirm; records whether it was confirmed. */
public class JsResult {
    private Boolean confirmed;

    public void confirm() {
        confirmed = Boolean.TRUE;
    }

    public void cancel() {
        confirmed = Boolean.FALSE;
    }

    /** null until confirm() or cancel() is called. */
    public Boolean getResult() {
        return confirmed;
    }
}
