/*
 * Relays cloud orientation updates to the engine's orientation listener, tagged
 * ScreenRotationSource.CLOUD, and does nothing while no listener is set.
 */
package com.aliyun.wuying.aspsdk.aspengine;

class OrientationUpdateForwarder implements ICloudOrientationUpdateListener {
    final ASPEngine engine;

    OrientationUpdateForwarder(ASPEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onOrientationUpdate(ScreenRotation screenRotation) {
        if (engine.orientationListener != null) {
            engine.orientationListener.onOrientationUpdate(ScreenRotationSource.CLOUD, screenRotation);
        }
    }
}
