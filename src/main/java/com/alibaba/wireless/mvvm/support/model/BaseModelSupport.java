package com.alibaba.wireless.mvvm.support.model;

import com.alibaba.wireless.mvvm.IDomainModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the domain models. Loaded results go into {@link #dataMap} by key; a single-source
 * model keeps its result under {@link #DEFAULT_DATA_KEY}, which {@link #getData()} answers.
 * Subclasses call {@link #updateData()} once the map holds a complete load.
 */
public abstract class BaseModelSupport implements IDomainModel {

    public static final String DEFAULT_DATA_KEY = "DEFAULT_DATA_KEY";

    protected final Map<Object, Object> dataMap = new ConcurrentHashMap<>();

    private volatile Object data;

    @Override
    public Object getData() {
        return data;
    }

    public Map<Object, Object> getDataMap() {
        return dataMap;
    }

    /** Publishes the loaded map: the default entry when there is one, else the whole map. */
    protected void updateData() {
        Object value = dataMap.get(DEFAULT_DATA_KEY);
        data = value != null ? value : (dataMap.isEmpty() ? null : dataMap);
    }
}
