/*
 * Reports exposure tracking events for components. exposeComponent sends an event only for a
 * visible view and only once per data object of each component, remembering the last data it sent
 * for, while the exposeComponentImmediately variants send at once without that check or record.
 * Every event is assembled in expose, which builds its arguments from the trackInfo in the
 * component's data.
 */
package com.alibaba.wireless.roc.track;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.ut.UTLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Exposure tracking of roc components: the "trackInfo" of a component's data is reported once
 * per component (per data object) as a view-expose event.
 */
public class ExposeHelper {

    public static final String EXPOSE_EVENT = "expose";

    /** component -> data object last exposed for it. */
    private static final Map<RocUIComponent, Object> sExposed =
            Collections.synchronizedMap(new WeakHashMap<RocUIComponent, Object>());

    public static void exposeComponent(View view, RocUIComponent component, int position) {
        exposeComponent(view, component, position, true);
    }

    /**
     * Exposes the component when shouldExpose is true, it has a shown view and its current data
     * was not exposed yet.
     */
    public static void exposeComponent(View view, RocUIComponent component, int position, boolean shouldExpose) {
        if (!shouldExpose || component == null || view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Object data = component.getData();
        // Compared by identity, so new data with the same content is exposed again, while the same
        // object seen again is skipped.
        if (data == null || sExposed.get(component) == data) {
            return;
        }
        // Weak keys let a component's record drop out once the component is no longer referenced
        // elsewhere.
        sExposed.put(component, data);
        TrackInfoDo trackInfoDo = getTrackInfo(data);
        HashMap<String, String> args = new HashMap<>();
        // Position is put first, so a "position" key in the trackInfo arguments replaces it.
        args.put("position", String.valueOf(position));
        expose(component.getComponentType(), trackInfoDo, args);
    }

    public static void exposeComponentImmediately(RocUIComponent component) {
        if (component == null) {
            return;
        }
        expose(component.getComponentType(), getTrackInfo(component.getData()), new HashMap<String, String>());
    }

    public static void exposeComponentImmediately(String eventName, TrackInfoDo trackInfoDo) {
        expose(eventName, trackInfoDo, new HashMap<String, String>());
    }

    private static void expose(String eventName, TrackInfoDo trackInfoDo, HashMap<String, String> args) {
        // A component with no type, for instance, is reported under the name expose.
        String name = eventName == null || eventName.isEmpty() ? EXPOSE_EVENT : eventName;
        if (trackInfoDo != null) {
            args.putAll(trackInfoDo.getClickArgs(EXPOSE_EVENT));
            // scm, spmd and expoData are added after the click arguments and overwrite any
            // same-named keys from them.
            if (trackInfoDo.scm != null) {
                args.put("scm", trackInfoDo.scm);
            }
            if (trackInfoDo.spmd != null) {
                args.put("spmd", trackInfoDo.spmd);
            }
            if (trackInfoDo.expoData != null) {
                args.put("expoData", trackInfoDo.expoData);
            }
        }
        UTLog.viewExpose(name, args);
    }

    private static TrackInfoDo getTrackInfo(Object data) {
        if (data instanceof JSONObject && ((JSONObject) data).containsKey("trackInfo")) {
            try {
                return ((JSONObject) data).getObject("trackInfo", TrackInfoDo.class);
            } catch (Exception e) {
                // A trackInfo that cannot be read as TrackInfoDo counts as missing, so the event
                // still goes out, just without trackInfo arguments.
                return null;
            }
        }
        return null;
    }
}
