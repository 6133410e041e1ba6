// Stand-in for the Unicorn (Weex 2 rendering) runtime: service locator; the loader only records warm-up requests.
package io.unicorn;

public class FlutterInjector {
    private static final FlutterInjector sInstance = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return sInstance;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }

    public static class FlutterLoader {
        private volatile boolean defaultFontWarmedUp;

        public void warmUpDefaultFont() {
            defaultFontWarmedUp = true;
        }

        public boolean isDefaultFontWarmedUp() {
            return defaultFontWarmedUp;
        }
    }
}
