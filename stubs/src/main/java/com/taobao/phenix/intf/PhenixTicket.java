// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private boolean cancelled;

    public PhenixTicket(String url) { this.url = url; }
    public String getUrl() { return url; }
    public boolean cancel() { cancelled = true; return true; }
    public boolean isDone() { return true; }
    public boolean isCancelled() { return cancelled; }
}
