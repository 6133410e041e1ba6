// Stand-in for the Weex 2 (MUS) SDK: factory for the process-wide engine handle.
package com.taobao.android.weex;

import android.app.Application;

public class WeexFactory {
    private static final Engine sEngine = new Engine();

    public static Engine engine() {
        return sEngine;
    }

    public static class Engine {
        private volatile Application application;

        public void initApplicationSync(Application application) {
            this.application = application;
        }

        public boolean isInitialized() { return application != null; }
        public Application getApplication() { return application; }
    }
}
