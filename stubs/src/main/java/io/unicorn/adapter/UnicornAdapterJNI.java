// Stand-in for the Unicorn (Weex 2 rendering) runtime: native adapter; the native library is never present in this build, so it reports not loaded.
package io.unicorn.adapter;

import android.content.Context;
import io.unicorn.embedding.engine.FlutterEngine;

public class UnicornAdapterJNI {
    private static final UnicornAdapterJNI sInstance = new UnicornAdapterJNI();
    private volatile Context context;

    public static UnicornAdapterJNI instance() {
        return sInstance;
    }

    /** Records the context; the load listener is not called because no native library loads. */
    public void init(Context context, FlutterEngine.LibraryLoadListener listener) {
        this.context = context;
    }

    public boolean libraryLoaded() {
        return false;
    }

    public String getTimelineTraceMethods() {
        return null;
    }

    public long getUnicornMuiseFirstScreenTimeStamp(int instanceId) {
        return 0L;
    }
}
