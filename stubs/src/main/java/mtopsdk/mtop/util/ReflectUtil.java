// Stand-in for the mtop SDK: turns request objects and maps into the request's JSON data.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ReflectUtil {

    /** Fields of a request object that describe the API rather than carry parameters. */
    public static final Set<String> META_FIELDS = new HashSet<>(Arrays.asList(
            "API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION", "ORIGINALJSON", "serialVersionUID"));

    private ReflectUtil() {
    }

    /** The JSON object text of a map of parameters (null values left out). */
    public static String convertMapToDataStr(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        return JSON.toJSONString(map);
    }

    /** A request object's own value of a field or Kotlin getter (e.g. API_NAME), or null. */
    public static Object readMeta(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        try {
            Method m = target.getClass().getMethod("get" + name);
            return m.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The parameters of a request object: its non-static, non-transient fields other than the
     * API description, as strings (non-string values as JSON text); null values are left out.
     * A request object that is a Map gives its entries.
     */
    public static Map<String, String> convertToMap(Object target) {
        Map<String, String> out = new LinkedHashMap<>();
        if (target == null) {
            return out;
        }
        if (target instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) target).entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !META_FIELDS.contains(e.getKey().toString())) {
                    out.put(e.getKey().toString(), asParam(e.getValue()));
                }
            }
        }
        java.util.List<Class<?>> chain = new java.util.ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || META_FIELDS.contains(f.getName())
                        || f.getName().startsWith("$")) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(target);
                    if (v != null) {
                        out.put(f.getName(), asParam(v));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // skip what cannot be read
                }
            }
        }
        return out;
    }

    private static String asParam(Object v) {
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return JSON.toJSONString(v);
    }
}
