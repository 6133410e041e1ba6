// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.List;

/** A batch prefetch: with no network every remote url fails; completeListener hears the outcome. */
public class PrefetchCreator {
    private final String module;
    private final List<String> urls;
    private IPhenixListener<PrefetchEvent> completeListener;

    PrefetchCreator(String module, List<String> urls) {
        this.module = module;
        this.urls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }

    public String getModule() { return module; }

    public PrefetchCreator completeListener(IPhenixListener<PrefetchEvent> l) {
        completeListener = l;
        return this;
    }

    public void fetch() {
        PrefetchEvent event = new PrefetchEvent();
        event.totalCount = urls.size();
        event.completeCount = urls.size();
        event.listOfFailed.addAll(urls);
        event.allSucceeded = urls.isEmpty();
        if (completeListener != null) {
            completeListener.onHappen(event);
        }
    }
}
