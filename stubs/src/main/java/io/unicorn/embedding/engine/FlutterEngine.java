// Stand-in for the Unicorn (Weex 2 rendering) runtime: engine types; only the native-library load listener is used.
package io.unicorn.embedding.engine;

public class FlutterEngine {
    public interface LibraryLoadListener {
        void onLoad();
    }
}
