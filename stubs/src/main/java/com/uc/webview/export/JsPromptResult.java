// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private String value;

    public void confirm(String value) {
        this.value = value;
        confirm();
    }

    public String getValue() {
        return value;
    }
}
