/*
 * Process-wide singleton that maps each Context to its FloatVideoController in insertion order.
 * create reuses a registered controller, updating its parent and options, or builds and registers
 * a new one; remove drops the mapping. allowShow decides whether a floating video may appear,
 * using overlay permission, the controller's options and the small-window state from the current
 * player manager. The manager also holds a floating cover string for callers.
 */
package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import com.taobao.taolive.sdk.core.TBLiveRuntime;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FloatVideoViewManager {
    public static final String TAG = "FloatVideoViewManager";

    private static final FloatVideoViewManager sInstance = new FloatVideoViewManager();

    /******** 悬浮窗展示时，用来保存业务方关联的controller *********/
    //hashCode -> controller
    private final LinkedHashMap<Integer, FloatVideoController> mControllerMap = new LinkedHashMap<>();

    public static FloatVideoViewManager getInstance() {
        return sInstance;
    }

    //创建或获取当前context对应的controller
    public FloatVideoController create(final Context context, final ViewGroup parent, Map<String, String> options) {
        if (context == null) {
            return null;
        }
        // An existing controller keeps its identity, so callers holding it see the new parent and
        // options.
        FloatVideoController controller = getController(context);
        if (controller != null) {
            controller.setParent(parent);
            controller.setOptions(options);
        } else {
            controller = new FloatVideoController(context, parent, options);
            add(context, controller);
        }
        return controller;
    }


    public FloatVideoController getController(final Context context) {
        if (context == null) {
            return null;
        }
        if (mControllerMap.containsKey(context.hashCode())) {
            return mControllerMap.get(context.hashCode());
        } else {
            return null;
        }
    }

    public void dismissAll() {
        // Controllers are dismissed but stay registered; the map is unchanged.
        for (FloatVideoController controller : mControllerMap.values()) {
            controller.forceDismiss();
        }
    }

    public void destroyLatest() {
        Map.Entry<Integer, FloatVideoController> entry = null;
        // Walks to the last entry in insertion order. Re-adding an existing key does not move it
        // to the end, so this is the newest key, not the newest controller put. The entry stays in
        // the map.
        for (Map.Entry<Integer, FloatVideoController> controllerEntry : mControllerMap.entrySet()) {
            entry = controllerEntry;
        }

        if (entry != null) {
            FloatVideoController controller = entry.getValue();
            controller.forceDestroy();
        }
    }

    //关联一个controller类型对象
    public void add(final Context context, FloatVideoController controller) {
        if (context == null) {
            return;
        }
        // An existing entry for the same hash code is overwritten.
        mControllerMap.put(context.hashCode(), controller);
    }

    //移除一个controller类型对象
    public void remove(final Context context) {
        if (context == null) {
            return;
        }
        mControllerMap.remove(context.hashCode());
    }

    // 是否允许展示
    public boolean allowShow(Context context) {
        // On API 24 and above, a missing overlay permission makes this return true straight away,
        // before any option is checked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(context)){
            return true;
        }
        FloatVideoController controller = getController(context);
        if(controller != null){
            Map<String, String> options = controller.getOptions();
            if(options != null){
                //为true时忽略小窗状态，直接允许展示
                String ignoreSmallMode = options.get("ignoreLiveSmallMode");
                // The check order matters: ignoreLiveSmallMode "true" wins first, then scene "wp"
                // depends only on small mode, and otherwise showing is allowed only while the
                // small-video square is hidden.
                if("true".equalsIgnoreCase(ignoreSmallMode)){
                    return true;
                }

                //scene为wp时，仅在小窗模式未开启时允许展示
                String scene = options.get("scene");
                if("wp".equalsIgnoreCase(scene)){
                    return !isInSmallMode();
                }

            }

        }
        return !isSmallVideoViewShow();
    }

    //小窗模式是否开启
    public boolean isInSmallMode() {
        // Uses the runtime's current AliVideoViewManager when it has a video view; otherwise it
        // falls back to the VideoViewManager singleton. isSmallVideoViewShow uses the same choice.
        AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
        if(manager != null && manager.getTaoVideoView() != null) {
            return manager.inSmallMode();
        }
        return VideoViewManager.getInstance().inSmallMode();
    }

    //小窗小方块是否展示
    public boolean isSmallVideoViewShow() {
        AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
        if(manager != null && manager.getTaoVideoView() != null) {
            return manager.isSmallVideoViewShow();
        }
        return VideoViewManager.getInstance().isSmallVideoViewShow();
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String mFloatCover;
    public void setFloatCover(String floatCover) {
        mFloatCover = floatCover;
    }

    public String getFloatCover() {
        return mFloatCover;
    }
}
