/*
 * Keeps one process-wide cache of engines keyed by task id. getAspEngine builds an engine from a
 * shared builder the first time a task id is requested and returns that same cached engine
 * afterwards. deleteAspEngine drops the entry, so the next request for that id builds a new
 * engine.
 */
package com.alibaba.lite.clouddesktop;

import android.content.Context;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Asp engine辅助类
 */
public class AspEngineHelper {

    private final IASPEngine.Builder mBuilder;
    private final ConcurrentHashMap<String, IASPEngine> mEngineMap;

    /**
     * The instance is created only when getInstance first loads this holder class, and class
     * loading guarantees there is just one instance.
     */
    private static class Holder {
        private static final AspEngineHelper INSTANCE = new AspEngineHelper();
    }

    public static AspEngineHelper getInstance() {
        return AspEngineHelper.Holder.INSTANCE;
    }

    private AspEngineHelper() {
        // The builder is configured once, with permission requests turned off, and reused for
        // every engine that gets built.
        mBuilder = new IASPEngine.Builder().takePermissionReq(false);

        mEngineMap = new ConcurrentHashMap<>();
    }

    public IASPEngine getAspEngine(Context context, String taskId) {
        // A null id returns null before reaching the map, which does not accept null keys.
        if (taskId == null) {
            return null;
        }

        if (mEngineMap.containsKey(taskId)) {
            return mEngineMap.get(taskId);
        } else {
            IASPEngine engine = mBuilder.build(context);
            mEngineMap.put(taskId, engine);
            return engine;
        }
    }

    public void deleteAspEngine(Context context, String taskId) {
        if (taskId == null) {
            return;
        }

        if (mEngineMap.containsKey(taskId)) {
            mEngineMap.remove(taskId);
        }
    }
}
