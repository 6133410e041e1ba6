// Stand-in for the fastjson library: value casts and the reflective mapping between Java objects and JSON trees.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Conversions used by JSON, JSONObject and JSONArray.
 * <ul>
 * <li>Beans are read and written through public getters/setters ({@code getX}/{@code isX}/{@code setX})
 * and fields (public ones when writing; any non-static field when reading, so Kotlin {@code val}
 * properties are filled). {@link JSONField} on the getter, setter, field or constructor parameter
 * renames a property or turns its reading/writing off.</li>
 * <li>A class without a no-argument constructor is built through its widest constructor; its
 * parameters are matched by {@link JSONField#name()}, by their compiled names, or by the field
 * declared at the same position with the same type (how Kotlin lays out primary constructors).</li>
 * <li>Bean properties are written in name order; null values are left out.</li>
 * </ul>
 */
public final class TypeUtils {

    private static final int MAX_DEPTH = 256;
    private static final ConcurrentMap<Class<?>, BeanInfo> BEANS = new ConcurrentHashMap<>();

    private TypeUtils() {
    }

    // ------------------------------------------------------------------ scalar casts

    private static String trimmedOrNull(Object value) {
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return s;
    }

    public static String castToString(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public static BigDecimal castToBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return null;
            }
            return new BigDecimal(value.toString());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = trimmedOrNull(value);
        if (s == null) {
            return null;
        }
        try {
            return new BigDecimal(s.replace(",", ""));
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + value);
        }
    }

    public static BigInteger castToBigInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.toBigInteger();
    }

    public static Integer castToInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.intValue();
    }

    public static Long castToLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.longValue();
    }

    public static Short castToShort(Object value) {
        Integer i = castToInt(value);
        return i == null ? null : i.shortValue();
    }

    public static Byte castToByte(Object value) {
        Integer i = castToInt(value);
        return i == null ? null : i.byteValue();
    }

    public static Double castToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1d : 0d;
        }
        String s = trimmedOrNull(value);
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to double, value : " + value);
        }
    }

    public static Float castToFloat(Object value) {
        Double d = castToDouble(value);
        return d == null ? null : d.floatValue();
    }

    public static Character castToChar(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        String s = value.toString();
        if (s.isEmpty()) {
            return null;
        }
        if (s.length() != 1) {
            throw new JSONException("can not cast to char, value : " + value);
        }
        return s.charAt(0);
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).compareTo(BigDecimal.ONE) == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = trimmedOrNull(value);
        if (s == null) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    public static Date castToDate(Object value) {
        return castToDate(value, null);
    }

    public static Date castToDate(Object value, String format) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String s = trimmedOrNull(value);
        if (s == null) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        String[] formats = format != null && !format.isEmpty()
                ? new String[]{format}
                : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String f : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
            sdf.setLenient(false);
            try {
                return sdf.parse(s);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        throw new JSONException("can not cast to Date, value : " + value);
    }

    // ------------------------------------------------------------------ Java -> JSON tree

    /**
     * Turns a Java value into a JSON tree: maps become JSONObject, collections and arrays JSONArray,
     * beans JSONObject of their properties; strings, numbers and booleans stay as they are.
     */
    public static Object toJSON(Object value) {
        return toJSON(value, new IdentityHashMap<>(), 0);
    }

    private static Object toJSON(Object value, IdentityHashMap<Object, Boolean> path, int depth) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            // A Character becomes a one-letter String in this stub, whereas fastjson's toJSON
            // returns characters unchanged.
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            // Dates become epoch milliseconds in this stub, whereas fastjson's toJSON returns
            // java.util.Date and its java.sql subclasses unchanged.
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        if (value instanceof CharSequence || value instanceof java.util.UUID || value instanceof java.net.URI
                || value instanceof java.net.URL || value instanceof Locale || value instanceof java.util.TimeZone
                || value instanceof java.util.Currency || value instanceof java.util.regex.Pattern
                || value instanceof java.io.File) {
            return value.toString();
        }
        if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            return JSON.parse(value.toString());
        }
        if (depth > MAX_DEPTH) {
            throw new JSONException("JSON nesting too deep (a cycle?)");
        }
        if (path.containsKey(value)) {
            return null; // a reference back to an enclosing object is left out
        }
        path.put(value, Boolean.TRUE);
        try {
            // A JSONObject is copied into a new tree here, and so is a JSONArray, through the
            // Collection branch, whereas fastjson's toJSON returns any JSON instance itself.
            if (value instanceof JSONObject) {
                JSONObject src = (JSONObject) value;
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                for (Map.Entry<String, Object> e : src.entrySet()) {
                    out.put(e.getKey(), toJSON(e.getValue(), path, depth + 1));
                }
                return out;
            }
            if (value instanceof Map) {
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.put(String.valueOf(e.getKey()), toJSON(e.getValue(), path, depth + 1));
                }
                return out;
            }
            if (value instanceof Collection) {
                JSONArray out = new JSONArray(new ArrayList<>(((Collection<?>) value).size()));
                for (Object item : (Collection<?>) value) {
                    out.add(toJSON(item, path, depth + 1));
                }
                return out;
            }
            if (value.getClass().isArray()) {
                int n = Array.getLength(value);
                JSONArray out = new JSONArray(new ArrayList<>(n));
                for (int i = 0; i < n; i++) {
                    out.add(toJSON(Array.get(value, i), path, depth + 1));
                }
                return out;
            }
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            for (Prop p : beanInfo(value.getClass()).readers) {
                Object v;
                try {
                    v = p.getter != null ? p.getter.invoke(value) : p.field.get(value);
                } catch (InvocationTargetException e) {
                    throw new JSONException("get property " + p.name + " of " + value.getClass().getName()
                            + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (v == null) {
                    continue;
                }
                if (p.format != null && !p.format.isEmpty() && (v instanceof Date || v instanceof Calendar)) {
                    Date d = v instanceof Date ? (Date) v : ((Calendar) v).getTime();
                    out.put(p.name, new SimpleDateFormat(p.format, Locale.US).format(d));
                } else {
                    out.put(p.name, toJSON(v, path, depth + 1));
                }
            }
            return out;
        } finally {
            path.remove(value);
        }
    }

    // ------------------------------------------------------------------ JSON tree -> Java

    @SuppressWarnings("unchecked")
    public static <T> T castToJavaBean(Object value, Class<T> clazz) {
        return (T) cast(value, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> clazz) {
        return (T) cast(value, (Type) clazz);
    }

    /** Converts a JSON tree value (or any Java value) to the given type. */
    public static Object cast(Object value, Type type) {
        return cast(value, type, Collections.<TypeVariable<?>, Type>emptyMap());
    }

    private static Object cast(Object value, Type type, Map<TypeVariable<?>, Type> vars) {
        if (type == null) {
            return value;
        }
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound == null || bound == type ? value : cast(value, bound, vars);
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return cast(value, upper.length == 0 ? Object.class : upper[0], vars);
        }
        if (type instanceof GenericArrayType) {
            return castArray(value, ((GenericArrayType) type).getGenericComponentType(), vars);
        }
        if (type instanceof ParameterizedType) {
            return castParameterized(value, (ParameterizedType) type, vars);
        }
        if (type instanceof Class) {
            return castClass(value, (Class<?>) type, type, vars);
        }
        return value;
    }

    private static Object primitiveDefault(Class<?> c) {
        if (c == boolean.class) return Boolean.FALSE;
        if (c == char.class) return (char) 0;
        if (c == byte.class) return (byte) 0;
        if (c == short.class) return (short) 0;
        if (c == int.class) return 0;
        if (c == long.class) return 0L;
        if (c == float.class) return 0f;
        if (c == double.class) return 0d;
        return null;
    }

    private static Object parseIfJsonText(Object value) {
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equals(s)) {
                return null;
            }
            if (s.startsWith("{") || s.startsWith("[")) {
                return JSON.parse(s);
            }
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castClass(Object value, Class<?> clazz, Type context, Map<TypeVariable<?>, Type> vars) {
        if (value == null) {
            return clazz.isPrimitive() ? primitiveDefault(clazz) : null;
        }
        if (clazz == Object.class) {
            return value;
        }
        if (clazz == String.class || clazz == CharSequence.class) {
            return castToString(value);
        }
        if (clazz == int.class || clazz == Integer.class) {
            Integer v = castToInt(value);
            return v == null && clazz.isPrimitive() ? 0 : v;
        }
        if (clazz == long.class || clazz == Long.class) {
            Long v = castToLong(value);
            return v == null && clazz.isPrimitive() ? 0L : v;
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            Boolean v = castToBoolean(value);
            return v == null && clazz.isPrimitive() ? Boolean.FALSE : v;
        }
        if (clazz == double.class || clazz == Double.class) {
            Double v = castToDouble(value);
            return v == null && clazz.isPrimitive() ? 0d : v;
        }
        if (clazz == float.class || clazz == Float.class) {
            Float v = castToFloat(value);
            return v == null && clazz.isPrimitive() ? 0f : v;
        }
        if (clazz == short.class || clazz == Short.class) {
            Short v = castToShort(value);
            return v == null && clazz.isPrimitive() ? (short) 0 : v;
        }
        if (clazz == byte.class || clazz == Byte.class) {
            Byte v = castToByte(value);
            return v == null && clazz.isPrimitive() ? (byte) 0 : v;
        }
        if (clazz == char.class || clazz == Character.class) {
            Character v = castToChar(value);
            return v == null && clazz.isPrimitive() ? (char) 0 : v;
        }
        if (clazz == BigDecimal.class) {
            return castToBigDecimal(value);
        }
        if (clazz == BigInteger.class) {
            return castToBigInteger(value);
        }
        if (clazz == Number.class) {
            return value instanceof Number ? value : castToBigDecimal(value);
        }
        if (Date.class.isAssignableFrom(clazz)) {
            Date d = castToDate(value);
            if (d == null || clazz == Date.class) {
                return d;
            }
            if (clazz == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(d.getTime());
            }
            if (clazz == java.sql.Date.class) {
                return new java.sql.Date(d.getTime());
            }
            return d;
        }
        if (Calendar.class.isAssignableFrom(clazz)) {
            Date d = castToDate(value);
            if (d == null) {
                return null;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        }
        if (clazz.isEnum()) {
            return castToEnum(value, (Class<? extends Enum>) clazz);
        }
        if (clazz.isArray()) {
            return castArray(value, clazz.getComponentType(), vars);
        }
        if (clazz == org.json.JSONObject.class || clazz == org.json.JSONArray.class) {
            try {
                String text = value instanceof String ? (String) value : JSON.toJSONString(value);
                return clazz == org.json.JSONObject.class ? new org.json.JSONObject(text) : new org.json.JSONArray(text);
            } catch (org.json.JSONException e) {
                throw new JSONException(e.getMessage(), e);
            }
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        value = parseIfJsonText(value);
        if (value == null) {
            return null;
        }
        if (JSONObject.class.isAssignableFrom(clazz)) {
            JSONObject out = (JSONObject) newInstance(clazz);
            out.putAll(asMap(value, clazz));
            return out;
        }
        if (JSONArray.class.isAssignableFrom(clazz)) {
            JSONArray out = (JSONArray) newInstance(clazz);
            out.addAll(asList(value, clazz));
            return out;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            Map out = newMap(clazz);
            out.putAll(asMap(value, clazz));
            return out;
        }
        if (Collection.class.isAssignableFrom(clazz) || clazz == Iterable.class) {
            Collection out = newCollection(clazz);
            out.addAll(asList(value, clazz));
            return out;
        }
        if (!(value instanceof Map)) {
            throw new JSONException("can not cast " + value.getClass().getName() + " to " + clazz.getName());
        }
        return toBean((Map<String, Object>) value, clazz, context, vars);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castToEnum(Object value, Class<? extends Enum> clazz) {
        if (value instanceof Number) {
            int ordinal = ((Number) value).intValue();
            Object[] constants = clazz.getEnumConstants();
            if (ordinal >= 0 && ordinal < constants.length) {
                return constants[ordinal];
            }
            throw new JSONException("no " + clazz.getName() + " with ordinal " + ordinal);
        }
        String s = trimmedOrNull(value);
        if (s == null) {
            return null;
        }
        for (Object c : clazz.getEnumConstants()) {
            if (((Enum) c).name().equals(s)) {
                return c;
            }
        }
        for (Object c : clazz.getEnumConstants()) {
            if (((Enum) c).name().equalsIgnoreCase(s)) {
                return c;
            }
        }
        throw new JSONException("no " + clazz.getName() + " named " + s);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value, Type target) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue());
            }
            return out;
        }
        Object tree = toJSON(value);
        if (tree instanceof Map) {
            return (Map<String, Object>) tree;
        }
        throw new JSONException("can not cast " + value.getClass().getName() + " to " + target.getTypeName());
    }

    private static List<Object> asList(Object value, Type target) {
        if (value instanceof Collection) {
            return new ArrayList<Object>((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            int n = Array.getLength(value);
            List<Object> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                out.add(Array.get(value, i));
            }
            return out;
        }
        throw new JSONException("can not cast " + value.getClass().getName() + " to " + target.getTypeName());
    }

    private static Object castArray(Object value, Type componentType, Map<TypeVariable<?>, Type> vars) {
        if (value == null) {
            return null;
        }
        if (componentType == byte.class && value instanceof String) {
            return java.util.Base64.getDecoder().decode((String) value);
        }
        value = parseIfJsonText(value);
        if (value == null) {
            return null;
        }
        List<Object> items = asList(value, componentType);
        Class<?> raw = rawClass(componentType, vars);
        Object array = Array.newInstance(raw, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, cast(items.get(i), componentType, vars));
        }
        return array;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castParameterized(Object value, ParameterizedType type, Map<TypeVariable<?>, Type> vars) {
        Class<?> raw = (Class<?>) type.getRawType();
        Type[] args = type.getActualTypeArguments();
        Map<TypeVariable<?>, Type> inner = bind(raw, args, vars);
        if (value == null) {
            return null;
        }
        if (Map.class.isAssignableFrom(raw)) {
            value = parseIfJsonText(value);
            if (value == null) {
                return null;
            }
            Map out = JSONObject.class.isAssignableFrom(raw) ? (Map) newInstance(raw) : newMap(raw);
            Type keyType = args.length > 0 ? args[0] : Object.class;
            Type valueType = args.length > 1 ? args[1] : Object.class;
            if (!(value instanceof Map)) {
                value = asMap(value, type);
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(cast(e.getKey(), keyType, vars), cast(e.getValue(), valueType, vars));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw) || raw == Iterable.class) {
            value = parseIfJsonText(value);
            if (value == null) {
                return null;
            }
            Collection out = JSONArray.class.isAssignableFrom(raw) ? (Collection) newInstance(raw) : newCollection(raw);
            Type itemType = args.length > 0 ? args[0] : Object.class;
            for (Object item : asList(value, type)) {
                out.add(cast(item, itemType, vars));
            }
            return out;
        }
        if (raw == Class.class) {
            return value;
        }
        return castClass(value, raw, type, inner);
    }

    private static Map<TypeVariable<?>, Type> bind(Class<?> raw, Type[] args, Map<TypeVariable<?>, Type> outer) {
        TypeVariable<?>[] params = raw.getTypeParameters();
        if (params.length == 0) {
            return outer;
        }
        Map<TypeVariable<?>, Type> out = new HashMap<>(outer);
        for (int i = 0; i < params.length && i < args.length; i++) {
            Type a = args[i];
            if (a instanceof TypeVariable && outer.containsKey(a)) {
                a = outer.get(a);
            }
            out.put(params[i], a);
        }
        return out;
    }

    /** Adds the bindings that a class's generic superclasses and interfaces declare. */
    private static Map<TypeVariable<?>, Type> hierarchyVars(Class<?> clazz, Map<TypeVariable<?>, Type> vars) {
        Map<TypeVariable<?>, Type> out = new HashMap<>(vars);
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                TypeVariable<?>[] params = ((Class<?>) p.getRawType()).getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < params.length && i < args.length; i++) {
                    Type a = args[i];
                    if (a instanceof TypeVariable && out.containsKey(a)) {
                        a = out.get(a);
                    }
                    out.put(params[i], a);
                }
            }
        }
        return out;
    }

    private static Class<?> rawClass(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType(), vars), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound == null || bound == type ? Object.class : rawClass(bound, vars);
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length == 0 ? Object.class : rawClass(upper[0], vars);
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (InvocationTargetException e) {
            throw new JSONException("create instance error, class " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new JSONException("create instance error, class " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("rawtypes")
    private static Map newMap(Class<?> clazz) {
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            if (SortedMap.class.isAssignableFrom(clazz)) {
                return new TreeMap();
            }
            if (ConcurrentMap.class.isAssignableFrom(clazz)) {
                return new ConcurrentHashMap();
            }
            // A plain Map target gets a LinkedHashMap in this stub, whereas fastjson's map
            // deserializer creates a HashMap for Map.
            return new LinkedHashMap();
        }
        return (Map) newInstance(clazz);
    }

    @SuppressWarnings("rawtypes")
    private static Collection newCollection(Class<?> clazz) {
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            if (SortedSet.class.isAssignableFrom(clazz)) {
                return new TreeSet();
            }
            // Set targets get a LinkedHashSet here, and so does EnumSet, which is abstract and so
            // takes this branch. Fastjson creates a HashSet for Set and uses EnumSet.noneOf for
            // EnumSet.
            if (Set.class.isAssignableFrom(clazz)) {
                return new LinkedHashSet();
            }
            return new ArrayList();
        }
        if (EnumSet.class.isAssignableFrom(clazz)) {
            return new LinkedHashSet();
        }
        return (Collection) newInstance(clazz);
    }

    private static Object toBean(Map<String, Object> map, Class<?> clazz, Type context, Map<TypeVariable<?>, Type> vars) {
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new JSONException("can not create instance of " + clazz.getName());
        }
        BeanInfo info = beanInfo(clazz);
        Map<TypeVariable<?>, Type> allVars = hierarchyVars(clazz, vars);
        Object bean;
        Set<String> used = new java.util.HashSet<>();
        if (info.noArg != null) {
            try {
                bean = info.noArg.newInstance();
            } catch (InvocationTargetException e) {
                throw new JSONException("create instance error, class " + clazz.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new JSONException("create instance error, class " + clazz.getName(), e);
            }
        } else if (info.creator != null) {
            Object[] args = new Object[info.creatorNames.length];
            for (int i = 0; i < args.length; i++) {
                String key = findKey(map, info.creatorNames[i], info.creatorAlternates[i]);
                Object raw = key == null ? null : map.get(key);
                if (key != null) {
                    used.add(key);
                }
                args[i] = castProperty(raw, info.creatorTypes[i], allVars, info.creatorNames[i], clazz);
            }
            try {
                bean = info.creator.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new JSONException("create instance error, class " + clazz.getName(), e.getCause());
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new JSONException("create instance error, class " + clazz.getName(), e);
            }
        } else {
            throw new JSONException("default constructor not found. class " + clazz.getName());
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (used.contains(e.getKey())) {
                continue;
            }
            Prop p = info.findWriter(e.getKey());
            if (p == null || !p.deserialize) {
                continue;
            }
            // The property's JSONField format is not passed on, so dates are read only through
            // castToDate's fixed patterns and digit strings, whereas fastjson parses such a
            // property with the format it gives.
            Object v = castProperty(e.getValue(), p.type, allVars, p.name, clazz);
            if (v == null && p.rawType.isPrimitive()) {
                continue;
            }
            try {
                if (p.setter != null) {
                    p.setter.invoke(bean, v);
                } else {
                    p.field.set(bean, v);
                }
            } catch (InvocationTargetException ex) {
                throw new JSONException("set property " + p.name + " of " + clazz.getName() + " failed", ex.getCause());
            } catch (IllegalAccessException | IllegalArgumentException ex) {
                throw new JSONException("set property " + p.name + " of " + clazz.getName() + " failed", ex);
            }
        }
        return bean;
    }

    private static Object castProperty(Object raw, Type type, Map<TypeVariable<?>, Type> vars, String name, Class<?> owner) {
        try {
            return cast(raw, type, vars);
        } catch (JSONException e) {
            throw new JSONException("property " + name + " of " + owner.getName() + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new JSONException("property " + name + " of " + owner.getName() + ": " + e, e);
        }
    }

    private static String findKey(Map<String, Object> map, String name, String[] alternates) {
        if (name == null) {
            return null;
        }
        if (map.containsKey(name)) {
            return name;
        }
        for (String a : alternates) {
            if (map.containsKey(a)) {
                return a;
            }
        }
        String smart = smart(name);
        for (String k : map.keySet()) {
            if (smart(k).equals(smart)) {
                return k;
            }
        }
        return null;
    }

    private static String smart(String key) {
        return key.replace("_", "").replace("-", "").toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ bean introspection

    private static final class Prop {
        String name;
        String[] alternates = new String[0];
        Method getter;
        Method setter;
        Field field;
        Type type;
        Class<?> rawType;
        boolean serialize = true;
        boolean deserialize = true;
        String format;
    }

    private static final class BeanInfo {
        final List<Prop> readers = new ArrayList<>();
        final Map<String, Prop> writers = new LinkedHashMap<>();
        Constructor<?> noArg;
        Constructor<?> creator;
        String[] creatorNames;
        String[][] creatorAlternates;
        Type[] creatorTypes;

        Prop findWriter(String key) {
            Prop p = writers.get(key);
            if (p != null) {
                return p;
            }
            for (Prop w : writers.values()) {
                for (String a : w.alternates) {
                    if (a.equals(key)) {
                        return w;
                    }
                }
            }
            String smart = smart(key);
            for (Prop w : writers.values()) {
                if (smart(w.name).equals(smart)) {
                    return w;
                }
            }
            return null;
        }
    }

    private static BeanInfo beanInfo(Class<?> clazz) {
        BeanInfo info = BEANS.get(clazz);
        if (info == null) {
            info = buildBeanInfo(clazz);
            BEANS.putIfAbsent(clazz, info);
        }
        return info;
    }

    private static List<Field> instanceFields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                out.add(f);
            }
        }
        return out;
    }

    private static Field findField(List<Field> fields, String name) {
        Field found = null;
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                found = f; // the most derived declaration wins
            }
        }
        return found;
    }

    private static String decapitalize(String base) {
        if (base.isEmpty()) {
            return base;
        }
        if (base.length() > 1 && Character.isUpperCase(base.charAt(0)) && Character.isUpperCase(base.charAt(1))) {
            return base;
        }
        return Character.toLowerCase(base.charAt(0)) + base.substring(1);
    }

    private static JSONField firstAnnotation(JSONField... candidates) {
        for (JSONField a : candidates) {
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private static void apply(Prop p, JSONField a) {
        if (a == null) {
            return;
        }
        if (!a.name().isEmpty()) {
            p.name = a.name();
        }
        p.alternates = a.alternateNames();
        p.serialize = a.serialize();
        p.deserialize = a.deserialize();
        p.format = a.format();
    }

    private static void trySetAccessible(java.lang.reflect.AccessibleObject o) {
        try {
            o.setAccessible(true);
        } catch (RuntimeException ignored) {
            // a JDK class: public members are still reachable
        }
    }

    private static BeanInfo buildBeanInfo(Class<?> clazz) {
        BeanInfo info = new BeanInfo();
        List<Field> fields = instanceFields(clazz);

        // constructors
        Map<String, JSONField> paramAnnotations = new HashMap<>();
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            trySetAccessible(c);
            info.noArg = c;
        } catch (NoSuchMethodException ignored) {
            // no default constructor
        }
        Constructor<?> best = null;
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            if (c.isSynthetic() || c.getParameterCount() == 0) {
                continue;
            }
            if (best == null || c.getParameterCount() > best.getParameterCount()) {
                best = c;
            }
        }
        if (best != null) {
            Parameter[] params = best.getParameters();
            Type[] types = best.getGenericParameterTypes();
            if (types.length != params.length) {
                types = best.getParameterTypes();
            }
            List<Field> own = new ArrayList<>();
            for (Field f : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    own.add(f);
                }
            }
            String[] names = new String[params.length];
            String[][] alternates = new String[params.length][];
            for (int i = 0; i < params.length; i++) {
                JSONField a = params[i].getAnnotation(JSONField.class);
                String propName = null;
                if (i < own.size() && own.get(i).getType() == params[i].getType()) {
                    propName = own.get(i).getName();
                } else if (params[i].isNamePresent()) {
                    propName = params[i].getName();
                }
                String key = a != null && !a.name().isEmpty() ? a.name() : propName;
                names[i] = key;
                alternates[i] = a != null ? a.alternateNames() : new String[0];
                if (a != null && propName != null) {
                    paramAnnotations.put(propName, a);
                }
            }
            if (info.noArg == null) {
                trySetAccessible(best);
                info.creator = best;
                info.creatorNames = names;
                info.creatorAlternates = alternates;
                info.creatorTypes = types;
            }
        }

        // getters (serialisation)
        Map<String, Prop> readers = new HashMap<>();
        for (Method m : clazz.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getReturnType() == void.class
                    || m.getDeclaringClass() == Object.class || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            String n = m.getName();
            String base;
            if (n.startsWith("get") && n.length() > 3) {
                base = n.substring(3);
            } else if (n.startsWith("is") && n.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                base = n.substring(2);
            } else {
                continue;
            }
            if (!Character.isUpperCase(base.charAt(0)) && base.charAt(0) != '_') {
                continue;
            }
            String propName = decapitalize(base);
            Field f = findField(fields, propName);
            if (f == null && n.startsWith("is")) {
                f = findField(fields, n);
                if (f != null) {
                    propName = n;
                }
            }
            if (f == null) {
                f = findField(fields, base);
            }
            Prop p = new Prop();
            p.name = propName;
            p.getter = m;
            p.type = m.getGenericReturnType();
            p.rawType = m.getReturnType();
            JSONField a = firstAnnotation(m.getAnnotation(JSONField.class),
                    f == null ? null : f.getAnnotation(JSONField.class),
                    paramAnnotations.get(f == null ? propName : f.getName()));
            apply(p, a);
            if (m.getDeclaringClass().isAnonymousClass() || !Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                trySetAccessible(m);
            }
            readers.put(f == null ? propName : f.getName(), p);
        }
        for (Field f : fields) {
            if (!Modifier.isPublic(f.getModifiers()) || readers.containsKey(f.getName())) {
                continue;
            }
            Prop p = new Prop();
            p.name = f.getName();
            p.field = f;
            p.type = f.getGenericType();
            p.rawType = f.getType();
            apply(p, firstAnnotation(f.getAnnotation(JSONField.class), paramAnnotations.get(f.getName())));
            trySetAccessible(f);
            readers.put(f.getName(), p);
        }
        List<Prop> sorted = new ArrayList<>();
        for (Prop p : readers.values()) {
            if (p.serialize) {
                sorted.add(p);
            }
        }
        // Properties are sorted by name alone, because apply() ignores JSONField.ordinal, whereas
        // fastjson orders properties by ordinal first and then by name.
        sorted.sort((x, y) -> x.name.compareTo(y.name));
        info.readers.addAll(sorted);

        // setters and fields (deserialisation)
        Map<String, Prop> writers = new LinkedHashMap<>();
        for (Method m : clazz.getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !n.startsWith("set") || n.length() <= 3
                    || m.isBridge() || m.isSynthetic() || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String base = n.substring(3);
            String propName = decapitalize(base);
            Field f = findField(fields, propName);
            if (f == null) {
                f = findField(fields, "is" + base);
            }
            if (f == null) {
                f = findField(fields, base);
            }
            Prop p = new Prop();
            p.name = propName;
            p.setter = m;
            p.type = m.getGenericParameterTypes()[0];
            p.rawType = m.getParameterTypes()[0];
            apply(p, firstAnnotation(m.getAnnotation(JSONField.class),
                    f == null ? null : f.getAnnotation(JSONField.class),
                    paramAnnotations.get(f == null ? propName : f.getName())));
            if (f != null && !f.getName().equals(p.name)) {
                String[] alt = java.util.Arrays.copyOf(p.alternates, p.alternates.length + 1);
                alt[alt.length - 1] = f.getName();
                p.alternates = alt;
            }
            if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                trySetAccessible(m);
            }
            String key = f == null ? propName : f.getName();
            Prop old = writers.get(key);
            if (old == null || (old.rawType == Object.class && p.rawType != Object.class)) {
                writers.put(key, p);
            }
        }
        // Every remaining non-static, non-transient field, private ones included, becomes writable
        // here, whereas fastjson by default fills only public fields and setters unless
        // Feature.SupportNonPublicField is on.
        for (Field f : fields) {
            if (writers.containsKey(f.getName())) {
                continue;
            }
            Prop p = new Prop();
            p.name = f.getName();
            p.field = f;
            p.type = f.getGenericType();
            p.rawType = f.getType();
            apply(p, firstAnnotation(f.getAnnotation(JSONField.class), paramAnnotations.get(f.getName())));
            try {
                f.setAccessible(true);
            } catch (RuntimeException e) {
                if (!Modifier.isPublic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
            }
            writers.put(f.getName(), p);
        }
        for (Prop p : writers.values()) {
            info.writers.put(p.name, p);
        }
        return info;
    }
}
