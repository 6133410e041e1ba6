// Stand-in for the Taobao image-strategy SDK: holds the app's strategy support set at init, read by ImageStrategyDecider.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {

    private static volatile ImageInitBusinss sInstance;

    private final Application application;
    private final IImageStrategySupport strategySupport;
    private int configVersion;

    private ImageInitBusinss(Application application, IImageStrategySupport strategySupport) {
        this.application = application;
        this.strategySupport = strategySupport;
    }

    /** Sets up the single instance; a later call replaces it. */
    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(application, support);
        return sInstance;
    }

    /** The instance set up by newInstance, or null before it. */
    public static ImageInitBusinss getInstance() {
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public IImageStrategySupport getStrategySupport() {
        return strategySupport;
    }

    /** Remote config changed: counted, later decisions read the support afresh anyway. */
    public void notifyConfigsChange() {
        configVersion++;
    }

    public int getConfigVersion() {
        return configVersion;
    }
}
