// Stand-in for the mtop SSR SDK: keeps the context and the registered SSR services.
package com.taobao.mtop;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SsrAdapter {
    private static volatile Context context;
    private static final List<Object> SERVICES = new ArrayList<>();

    private SsrAdapter() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized void registerService(Object service) {
        if (service != null) {
            SERVICES.add(service);
        }
    }

    public static synchronized List<Object> getServices() {
        return new ArrayList<>(SERVICES);
    }
}
