// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf;

import android.content.Context;

import java.util.List;

/**
 * Unlike Phenix, nothing is set up or cached here: build() only sets a flag, clearAll() does
 * nothing, load(module, url) drops the module, and the byte pool never reuses an array.
 */
public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    private Context context;
    private boolean built;
    private final java.util.Map<String, Boolean> switches = new java.util.HashMap<>();

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public Context applicationContext() { return context; }

    public PhenixCreator load(String url) { return new PhenixCreator(context, url); }

    public PhenixCreator load(String module, String url) { return new PhenixCreator(context, url); }

    public PrefetchCreator preload(String module, List<String> urls) { return new PrefetchCreator(module, urls); }

    public Phenix skipGenericTypeCheck(boolean b) { switches.put("skipGenericTypeCheck", b); return this; }
    public Phenix usePostFrontUI(boolean b) { switches.put("usePostFrontUI", b); return this; }
    public Phenix useNewThreadModel(boolean b) { switches.put("useNewThreadModel", b); return this; }
    public Phenix allowAdjustMemCacheSize(boolean b) { switches.put("allowAdjustMemCacheSize", b); return this; }
    public Boolean getSwitch(String name) { return switches.get(name); }

    public synchronized void build() { built = true; }
    public boolean isBuilt() { return built; }

    public BytesPoolBuilder bytesPoolBuilder() { return new BytesPoolBuilder(); }

    public void clearAll() {
    }

    /** Builds the byte-array pool the decoders share. */
    public static class BytesPoolBuilder {
        public BytesPool build() { return new BytesPool(); }
    }

    public static class BytesPool {
        public byte[] offer(int size) { return new byte[size]; }
        public void release(byte[] bytes) { }
    }
}
