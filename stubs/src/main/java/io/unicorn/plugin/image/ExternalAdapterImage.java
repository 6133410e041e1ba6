// Stand-in for the Unicorn (Weex 2 rendering) runtime: holder of the image provider the renderer loads images through.
package io.unicorn.plugin.image;

import android.graphics.Bitmap;

public class ExternalAdapterImage {
    private static final ExternalAdapterImage sInstance = new ExternalAdapterImage();
    private volatile Provider provider;

    public static ExternalAdapterImage instance() {
        return sInstance;
    }

    public Provider getProvider() { return provider; }
    public void installProvider(Provider provider) { this.provider = provider; }

    public interface Provider {
        Bitmap requestImage(String url, int width, int height);
    }
}
