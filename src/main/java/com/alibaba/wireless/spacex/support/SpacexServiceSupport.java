package com.alibaba.wireless.spacex.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.spacex.SpacexBizGroupListener;
import com.alibaba.wireless.spacex.SpacexService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide SpaceX store. It holds the values config updates delivered in this process;
 * until a key has a value, readers get null or the default they pass, so every caller's own
 * default behaviour applies.
 */
public class SpacexServiceSupport implements SpacexService {

    private static final SpacexServiceSupport INSTANCE = new SpacexServiceSupport();

    private final Map<String, JSON> data = new ConcurrentHashMap<>();
    private final Map<String, List<SpacexBizGroupListener>> listeners = new ConcurrentHashMap<>();

    protected SpacexServiceSupport() {
    }

    public static SpacexService instance() {
        return INSTANCE;
    }

    private static String id(String bizGroup, String key) {
        return bizGroup + "\u0001" + key;
    }

    @Override
    public Object getData(String bizGroup, String key) {
        return getData(bizGroup, key, null);
    }

    @Override
    public JSON getData(String bizGroup, String key, JSON defaultValue) {
        if (bizGroup == null || key == null) {
            return defaultValue;
        }
        JSON value = data.get(id(bizGroup, key));
        return value != null ? value : defaultValue;
    }

    @Override
    public void updateData(String bizGroup, String key, JSON value) {
        if (bizGroup == null || key == null) {
            return;
        }
        String id = id(bizGroup, key);
        if (value == null) {
            data.remove(id);
        } else {
            data.put(id, value);
        }
        List<SpacexBizGroupListener> list = listeners.get(id);
        if (list != null) {
            for (SpacexBizGroupListener l : list) {
                l.onDataChange(value);
            }
        }
    }

    @Override
    public void registBizGroupListener(String bizGroup, String key, SpacexBizGroupListener listener) {
        if (bizGroup == null || key == null || listener == null) {
            return;
        }
        List<SpacexBizGroupListener> list = listeners.computeIfAbsent(id(bizGroup, key), k -> new CopyOnWriteArrayList<>());
        ((CopyOnWriteArrayList<SpacexBizGroupListener>) list).addIfAbsent(listener);
    }

    @Override
    public void unregistBizGroupListener(String bizGroup, String key, SpacexBizGroupListener listener) {
        List<SpacexBizGroupListener> list = listeners.get(id(bizGroup, key));
        if (list != null) {
            list.remove(listener);
        }
    }
}
