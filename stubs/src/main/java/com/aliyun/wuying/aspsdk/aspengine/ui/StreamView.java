// Stand-in for the cloud-desktop streaming SDK (wuying ASP engine): the view that shows a desktop's stream; it draws nothing and passes start/dispose to its engine.
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;

/**
 * Owns an engine from the start (built with default options) until another is bound. start() reads
 * "id", "ticket" and "takePermissionReq" from its arguments.
 */
public class StreamView extends FrameLayout {

    public enum ScaleType {
        FILL_STREAM_VIEW,
        FIT_STREAM_CONTENT
    }

    private IASPEngine engine;
    private ScaleType scaleType = ScaleType.FIT_STREAM_CONTENT;
    private boolean desktopMode = true;
    private boolean desktopGesture = true;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int videoFps = -1;

    public StreamView(Context context) {
        this(context, null);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        engine = new IASPEngine.Builder().build(context);
    }

    /** Uses this engine from now on (null keeps the current one). */
    public void bindASPEngine(IASPEngine engine) {
        if (engine != null) {
            this.engine = engine;
        }
    }

    public IASPEngine getAspEngineDelegate() {
        return engine;
    }

    public void scaleStreamVideo(ScaleType type) {
        scaleType = type;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void enableDesktopMode(boolean enable) {
        desktopMode = enable;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public void enableDesktopGesture(boolean enable) {
        desktopGesture = enable;
    }

    public boolean isDesktopGestureEnabled() {
        return desktopGesture;
    }

    /** Sizes and frame rate the stream should have; -1 leaves the choice to the engine. */
    public void setVideoProfile(int width, int height, int fps, Object options) {
        videoWidth = width;
        videoHeight = height;
        videoFps = fps;
    }

    public void start(Bundle arguments) {
        Bundle args = arguments == null ? new Bundle() : arguments;
        if (engine.isDisposed()) {
            engine = new IASPEngine.Builder()
                    .takePermissionReq(args.getBoolean("takePermissionReq", true))
                    .build(getContext());
        }
        engine.start(args.getString("id"), args.getString("ticket"));
    }

    public void dispose() {
        engine.dispose();
    }
}
