// Stand-in for the fastjson library: a JSON object as a Map<String, Object> with typed getters.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map of keys to JSON values. {@link #JSONObject(Map)} wraps the given map (changes go through to
 * it); the other constructors use a LinkedHashMap, so keys keep the order they were put in.
 * Typed getters convert the stored value (strings are parsed for numbers, booleans and nested JSON).
 */
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> map;

    public JSONObject() {
        // The no-argument form is ordered here, backed by a LinkedHashMap, whereas fastjson's
        // no-argument JSONObject is unordered and uses a HashMap.
        this(16, true);
    }

    public JSONObject(boolean ordered) {
        this(16, ordered);
    }

    public JSONObject(int initialCapacity) {
        // This stub is ordered by default here too, whereas fastjson's JSONObject(int) builds a
        // HashMap.
        this(initialCapacity, true);
    }

    public JSONObject(int initialCapacity, boolean ordered) {
        this.map = ordered ? new LinkedHashMap<>(initialCapacity) : new HashMap<>(initialCapacity);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    // ------------------------------------------------------------------ Map

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        boolean result = map.containsKey(key);
        if (!result && (key instanceof Number || key instanceof Character || key instanceof Boolean)) {
            result = map.containsKey(key.toString());
        }
        return result;
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        Object val = map.get(key);
        if (val == null && (key instanceof Number || key instanceof Character || key instanceof Boolean)) {
            val = map.get(key.toString());
        }
        return val;
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    // ------------------------------------------------------------------ fluent

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    public JSONObject fluentClear() {
        map.clear();
        return this;
    }

    // ------------------------------------------------------------------ typed getters

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        return toJSONObject(map.get(key));
    }

    @SuppressWarnings("unchecked")
    static JSONObject toJSONObject(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        Object json = JSON.toJSON(value);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        // If toJSON does not give a JSONObject, this stub throws JSONException, whereas fastjson
        // casts the toJSON result and so fails with ClassCastException.
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    public JSONArray getJSONArray(String key) {
        return toJSONArray(map.get(key));
    }

    @SuppressWarnings("unchecked")
    static JSONArray toJSONArray(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        Object json = JSON.toJSON(value);
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        // If toJSON does not give a JSONArray, this stub throws JSONException, whereas fastjson
        // casts the toJSON result and so fails with ClassCastException.
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.cast(map.get(key), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        return (T) TypeUtils.cast(map.get(key), type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return (T) TypeUtils.cast(map.get(key), typeReference.getType());
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean v = TypeUtils.castToBoolean(get(key));
        return v != null && v;
    }

    public Byte getByte(String key) {
        return TypeUtils.castToByte(get(key));
    }

    public byte getByteValue(String key) {
        Byte v = TypeUtils.castToByte(get(key));
        return v == null ? 0 : v;
    }

    public Short getShort(String key) {
        return TypeUtils.castToShort(get(key));
    }

    public short getShortValue(String key) {
        Short v = TypeUtils.castToShort(get(key));
        return v == null ? 0 : v;
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(get(key));
    }

    public int getIntValue(String key) {
        Integer v = TypeUtils.castToInt(get(key));
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(get(key));
    }

    public long getLongValue(String key) {
        Long v = TypeUtils.castToLong(get(key));
        return v == null ? 0L : v;
    }

    public Float getFloat(String key) {
        return TypeUtils.castToFloat(get(key));
    }

    public float getFloatValue(String key) {
        Float v = TypeUtils.castToFloat(get(key));
        return v == null ? 0f : v;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(get(key));
    }

    public double getDoubleValue(String key) {
        Double v = TypeUtils.castToDouble(get(key));
        return v == null ? 0d : v;
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.castToBigDecimal(get(key));
    }

    public BigInteger getBigInteger(String key) {
        return TypeUtils.castToBigInteger(get(key));
    }

    public String getString(String key) {
        return TypeUtils.castToString(get(key));
    }

    public Date getDate(String key) {
        return TypeUtils.castToDate(get(key));
    }

    // ------------------------------------------------------------------ Object

    @Override
    public Object clone() {
        return new JSONObject(map instanceof LinkedHashMap ? new LinkedHashMap<>(map) : new HashMap<>(map));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof JSONObject) {
            return map.equals(((JSONObject) obj).map);
        }
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
