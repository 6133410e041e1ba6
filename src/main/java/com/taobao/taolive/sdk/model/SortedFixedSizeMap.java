/*
 * Sorted map, ordered by the supplied comparator and capped at mMax entries, with its reads and
 * writes synchronized. Every insertion is followed by ensureSize, which evicts the smallest keys,
 * so the map keeps the largest mMax keys. The getFromOrder methods return values in ascending key
 * order, strictly after the given key.
 */
package com.taobao.taolive.sdk.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SortedFixedSizeMap<K, V> {
    private TreeMap<K,V> map;
    private int mMax;
    public SortedFixedSizeMap(int mMax, Comparator<? super K> comparator){
        this.mMax = mMax;
        map = new TreeMap<K,V>(comparator);
    }

    public synchronized boolean putInOrder(K key, V value){
        map.put(key, value);
        ensureSize();
        return true;
    }

    public synchronized boolean putInOrder(Map<K,V> infos){
        map.putAll(infos);
        ensureSize();
        return true;
    }

    public synchronized V get(K key){
        return map.get(key);
    }

    public synchronized ArrayList<V> getFromOrder(K key){
        NavigableMap<K, V> navigableMap = map.tailMap(key, false);
        return new ArrayList<>(navigableMap.values());
    }

    /**
     * This overload polls the tail view, and polling a TreeMap view also removes each returned
     * entry from the backing map, so the values returned are consumed. At most maxLength values
     * come back, and a maxLength of zero or less gives an empty list.
     */
    public synchronized ArrayList<V> getFromOrder(K key, int maxLength){
        ArrayList<V> result = new ArrayList<>();
        NavigableMap<K,V> navigableMap = map.tailMap(key, false);
        if (navigableMap.size() > 0){
            for (int i=0; i<maxLength; ++i){
                Map.Entry<K,V> entry = navigableMap.pollFirstEntry();
                if (entry == null){
                    break;
                }
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Both key accessors throw NoSuchElementException when the map is empty, as TreeMap does.
     */
    public synchronized K getFirstKey(){
        return map.firstKey();
    }

    public synchronized K getLastKey(){
        return map.lastKey();
    }

    public synchronized void clear(){
        map.clear();
    }

    public int size(){
        return map.size();
    }

    /**
     * Example: with mMax 3 and keys 1, 2 and 3 present, putting 4 makes sizeNeedTrim 1 and drops
     * key 1. A zero or negative difference removes nothing.
     */
    private void ensureSize(){
        int sizeNeedTrim = map.size() - mMax;
        while(sizeNeedTrim-- > 0){
            map.pollFirstEntry();
        }
    }
}
