// Stand-in for the UC web core export API: the UC extension object of a web view (holds its UC settings).
package com.uc.webview.export.extension;

/** UC-only features of one web view. */
public class UCExtension {
    private final UCSettings settings = new UCSettings();

    public UCSettings getUCSettings() {
        return settings;
    }
}
