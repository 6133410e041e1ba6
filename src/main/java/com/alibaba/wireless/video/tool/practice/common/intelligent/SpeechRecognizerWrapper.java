package com.alibaba.wireless.video.tool.practice.common.intelligent;

import com.alibaba.fastjson.JSONObject;

/**
 * One speech-recognition session of the video tool: init with the page's parameters, start a
 * session, shut it down, destroy. The recognizer is a device: this wrapper keeps the session
 * state and reports its events (as JSON text) to the callback; no audio is recognised here, so a
 * session ends with an empty text.
 * <p>
 * Events: {@link #EVENT_STARTED} when the session starts and {@link #EVENT_COMPLETED} when it
 * is shut down, each with {@code {"event": name, "sessionId": n, "result": text}}. Misuse
 * (starting before init, starting twice, using a destroyed wrapper) calls
 * {@link RecognizerCallback#onException(String)}.
 */
public class SpeechRecognizerWrapper {

    public static final String EVENT_STARTED = "EVENT_RECOGNITION_STARTED";
    public static final String EVENT_COMPLETED = "EVENT_RECOGNITION_COMPLETED";

    public interface RecognizerCallback {
        void onException(String errorMsg);

        /** @param event the event name; @param result the event as JSON text */
        void onEventCall(String event, String result);
    }

    private JSONObject initParams;
    private boolean inited;
    private boolean destroyed;
    private boolean running;
    private int sessionId;
    private String sessionParams;
    private RecognizerCallback callback;

    /** Takes the page's init parameters (format, sample rate, "newAI"...). */
    public void doInit(JSONObject params) {
        if (destroyed) {
            return;
        }
        this.initParams = params;
        this.inited = true;
    }

    /** Starts a session with {@code params} (the page's JSON text). */
    public void stepUpRecognizerSession(String params, RecognizerCallback callback) {
        if (callback == null) {
            return;
        }
        if (destroyed) {
            callback.onException("recognizer destroyed");
            return;
        }
        if (!inited) {
            callback.onException("recognizer not initialized");
            return;
        }
        if (running) {
            callback.onException("session already running");
            return;
        }
        this.callback = callback;
        this.sessionParams = params;
        this.running = true;
        sessionId++;
        callback.onEventCall(EVENT_STARTED, event(EVENT_STARTED, ""));
    }

    /** Ends the running session; its callback hears the completion with the recognised text. */
    public void shutDownSpeechSession() {
        if (!running) {
            return;
        }
        running = false;
        RecognizerCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onEventCall(EVENT_COMPLETED, event(EVENT_COMPLETED, ""));
        }
    }

    /** Ends any session without telling its callback; the wrapper can't be used again. */
    public void doDestroy() {
        running = false;
        callback = null;
        destroyed = true;
        inited = false;
    }

    private String event(String name, String text) {
        JSONObject o = new JSONObject();
        o.put("event", name);
        o.put("sessionId", sessionId);
        o.put("result", text);
        return o.toJSONString();
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isRunning() {
        return running;
    }

    public JSONObject getInitParams() {
        return initParams;
    }

    public String getSessionParams() {
        return sessionParams;
    }
}
