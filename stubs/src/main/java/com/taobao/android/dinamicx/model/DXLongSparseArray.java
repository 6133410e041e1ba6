// Stand-in for the DinamicX SDK: long-keyed map used for widget/event/parser registries.
package com.taobao.android.dinamicx.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DXLongSparseArray<E> {
    private final Map<Long, E> map = new LinkedHashMap<>();

    public DXLongSparseArray() {
    }

    public DXLongSparseArray(int initialCapacity) {
    }

    public synchronized void put(long key, E value) { map.put(key, value); }
    public synchronized E get(long key) { return map.get(key); }
    public synchronized E get(long key, E valueIfKeyNotFound) { E v = map.get(key); return v != null ? v : valueIfKeyNotFound; }
    public synchronized void remove(long key) { map.remove(key); }
    public synchronized void delete(long key) { map.remove(key); }
    public synchronized boolean containsKey(long key) { return map.containsKey(key); }
    public synchronized int size() { return map.size(); }
    public synchronized void clear() { map.clear(); }
    public synchronized void putAll(DXLongSparseArray<? extends E> other) { if (other != null) map.putAll(other.snapshot()); }
    public synchronized Map<Long, E> snapshot() { return new LinkedHashMap<>(map); }
    /**
     * Indexes follow insertion order here, whereas the SDK's array, like Android's
     * LongSparseArray, orders keyAt and valueAt by ascending key.
     */
    public synchronized long keyAt(int index) { return (Long) map.keySet().toArray()[index]; }
    @SuppressWarnings("unchecked")
    public synchronized E valueAt(int index) { return (E) map.values().toArray()[index]; }
}
