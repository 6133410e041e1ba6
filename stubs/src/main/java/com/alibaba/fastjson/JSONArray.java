// Stand-in for the fastjson library: a JSON array as a List<Object> with typed getters.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A list of JSON values. {@link #JSONArray(List)} wraps the given list (changes go through to it).
 */
public class JSONArray extends JSON implements List<Object>, Cloneable, RandomAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<>();
    }

    public JSONArray(int initialCapacity) {
        this.list = new ArrayList<>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        if (list == null) {
            throw new IllegalArgumentException("list is null.");
        }
        this.list = list;
    }

    // ------------------------------------------------------------------ List

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object o) {
        return list.add(o);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends Object> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends Object> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        if (index == -1) {
            list.add(element);
            return null;
        }
        if (index >= list.size()) {
            for (int i = list.size(); i < index; i++) {
                list.add(null);
            }
            list.add(element);
            return null;
        }
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    // ------------------------------------------------------------------ fluent

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    public JSONArray fluentAdd(int index, Object element) {
        list.add(index, element);
        return this;
    }

    public JSONArray fluentAddAll(Collection<? extends Object> c) {
        list.addAll(c);
        return this;
    }

    public JSONArray fluentRemove(Object o) {
        list.remove(o);
        return this;
    }

    public JSONArray fluentRemove(int index) {
        list.remove(index);
        return this;
    }

    public JSONArray fluentSet(int index, Object element) {
        set(index, element);
        return this;
    }

    public JSONArray fluentClear() {
        list.clear();
        return this;
    }

    // ------------------------------------------------------------------ typed getters

    public JSONObject getJSONObject(int index) {
        return JSONObject.toJSONObject(list.get(index));
    }

    public JSONArray getJSONArray(int index) {
        return JSONObject.toJSONArray(list.get(index));
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return TypeUtils.cast(list.get(index), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(int index, Type type) {
        return (T) TypeUtils.cast(list.get(index), type);
    }

    public Boolean getBoolean(int index) {
        return TypeUtils.castToBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean v = TypeUtils.castToBoolean(list.get(index));
        return v != null && v;
    }

    public Integer getInteger(int index) {
        return TypeUtils.castToInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer v = TypeUtils.castToInt(list.get(index));
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return TypeUtils.castToLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long v = TypeUtils.castToLong(list.get(index));
        return v == null ? 0L : v;
    }

    public Float getFloat(int index) {
        return TypeUtils.castToFloat(list.get(index));
    }

    public float getFloatValue(int index) {
        Float v = TypeUtils.castToFloat(list.get(index));
        return v == null ? 0f : v;
    }

    public Double getDouble(int index) {
        return TypeUtils.castToDouble(list.get(index));
    }

    public double getDoubleValue(int index) {
        Double v = TypeUtils.castToDouble(list.get(index));
        return v == null ? 0d : v;
    }

    public BigDecimal getBigDecimal(int index) {
        return TypeUtils.castToBigDecimal(list.get(index));
    }

    public BigInteger getBigInteger(int index) {
        return TypeUtils.castToBigInteger(list.get(index));
    }

    public String getString(int index) {
        return TypeUtils.castToString(list.get(index));
    }

    public Date getDate(int index) {
        return TypeUtils.castToDate(list.get(index));
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<>(list.size());
        for (Object item : list) {
            out.add(TypeUtils.cast(item, clazz));
        }
        return out;
    }

    // ------------------------------------------------------------------ Object

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<>(list));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof JSONArray) {
            return list.equals(((JSONArray) obj).list);
        }
        return list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
