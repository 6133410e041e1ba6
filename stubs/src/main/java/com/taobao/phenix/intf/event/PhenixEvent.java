// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    protected String url;
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
