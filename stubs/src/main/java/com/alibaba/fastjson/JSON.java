// Stand-in for the fastjson library: JSON text <-> JSONObject/JSONArray trees <-> Java beans; Gson reads and writes the text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The static entry points of fastjson, and the base of {@link JSONObject} and {@link JSONArray}.
 * Parsing is lenient (single quotes and unquoted keys are accepted); integers become Integer, Long or
 * BigInteger by size and decimals BigDecimal; objects keep their key order. Null or blank text
 * parses to null. Writing leaves out null-valued properties and entries.
 */
public abstract class JSON {

    public static final String VERSION = "1.2.83-standin";

    // ------------------------------------------------------------------ parsing

    /** Parses text into a tree of JSONObject, JSONArray, String, Number, Boolean and null. */
    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(trimmed));
        reader.setLenient(true);
        try {
            Object value = read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("syntax error, text after the JSON value: " + abbreviate(trimmed));
            }
            return value;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException("syntax error, " + e.getMessage() + ", text: " + abbreviate(trimmed), e);
        }
    }

    /**
     * The features argument is ignored in this stub and the text is always parsed with the fixed
     * lenient settings, while fastjson applies the parser features passed in.
     */
    public static Object parse(String text, int features) {
        return parse(text);
    }

    public static Object parse(byte[] input) {
        return input == null ? null : parse(new String(input, StandardCharsets.UTF_8));
    }

    public static JSONObject parseObject(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        throw new JSONException("can not cast to JSONObject: " + abbreviate(text));
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return TypeUtils.cast(parse(text), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        return (T) TypeUtils.cast(parse(text), type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, TypeReference<T> type) {
        return (T) TypeUtils.cast(parse(text), type.getType());
    }

    public static <T> T parseObject(byte[] input, Class<T> clazz) {
        return TypeUtils.cast(parse(input), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(byte[] input, Type type) {
        return (T) TypeUtils.cast(parse(input), type);
    }

    public static JSONArray parseArray(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        throw new JSONException("can not cast to JSONArray: " + abbreviate(text));
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> out = new ArrayList<>(array.size());
        for (Object item : array) {
            out.add((T) TypeUtils.cast(item, (Type) clazz));
        }
        return out;
    }

    public static boolean isValid(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text.trim()));
            reader.setLenient(false);
            read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean isValidObject(String text) {
        return isValid(text) && text.trim().startsWith("{");
    }

    public static boolean isValidArray(String text) {
        return isValid(text) && text.trim().startsWith("[");
    }

    private static Object read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                reader.beginObject();
                // Objects read here always keep their key order, while fastjson keeps key order
                // only when the OrderedField feature is on and otherwise builds an unordered map.
                JSONObject obj = new JSONObject(new LinkedHashMap<>());
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    obj.put(key, read(reader));
                }
                reader.endObject();
                return obj;
            }
            case BEGIN_ARRAY: {
                reader.beginArray();
                JSONArray array = new JSONArray(new ArrayList<>());
                while (reader.hasNext()) {
                    array.add(read(reader));
                }
                reader.endArray();
                return array;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                return parseNumber(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JSONException("syntax error, unexpected " + token);
        }
    }

    private static Object parseNumber(String s) {
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            try {
                return new BigDecimal(s);
            } catch (NumberFormatException e) {
                return Double.parseDouble(s);
            }
        }
        try {
            BigInteger big = new BigInteger(s);
            if (big.bitLength() < 32) {
                return big.intValue();
            }
            if (big.bitLength() < 64) {
                return big.longValue();
            }
            return big;
        } catch (NumberFormatException e) {
            return Double.parseDouble(s); // NaN, Infinity
        }
    }

    private static String abbreviate(String text) {
        if (text == null) {
            return "null";
        }
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    // ------------------------------------------------------------------ writing

    /** Converts a Java value into a JSON tree (see {@link TypeUtils#toJSON(Object)}). */
    public static Object toJSON(Object javaObject) {
        if (javaObject instanceof JSON) {
            return javaObject;
        }
        return TypeUtils.toJSON(javaObject);
    }

    public static String toJSONString(Object object) {
        return write(object, false);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return write(object, prettyFormat);
    }

    public static byte[] toJSONBytes(Object object) {
        return toJSONString(object).getBytes(StandardCharsets.UTF_8);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return TypeUtils.cast(json, clazz);
    }

    private static String write(Object object, boolean pretty) {
        Object tree = TypeUtils.toJSON(object);
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setLenient(true);
        writer.setHtmlSafe(false);
        writer.setSerializeNulls(true);
        if (pretty) {
            writer.setIndent("\t");
        }
        try {
            writeValue(writer, tree);
            writer.flush();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
        return out.toString();
    }

    private static void writeValue(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // Every key is written as a quoted string in this stub, while fastjson writes
                // non-string keys, such as numbers, unquoted unless WriteNonStringKeyAsString is
                // set.
                writer.name(String.valueOf(e.getKey()));
                writeValue(writer, e.getValue());
            }
            writer.endObject();
        } else if (value instanceof List) {
            writer.beginArray();
            for (Object item : (List<?>) value) {
                writeValue(writer, item);
            }
            writer.endArray();
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            Number n = (Number) value;
            if ((n instanceof Double || n instanceof Float)
                    && (Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue()))) {
                writer.nullValue();
            } else {
                writer.value(n);
            }
        } else {
            writer.value(value.toString());
        }
    }

    // ------------------------------------------------------------------ instance side

    public String toJSONString() {
        return write(this, false);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return TypeUtils.cast(this, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(Type type) {
        return (T) TypeUtils.cast(this, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(TypeReference<T> typeReference) {
        return (T) TypeUtils.cast(this, typeReference.getType());
    }
}
