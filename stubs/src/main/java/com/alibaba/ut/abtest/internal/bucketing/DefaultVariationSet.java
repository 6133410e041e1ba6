// Stand-in for the UT A/B SDK: a hit bucket and its variables (values parsed leniently from their text).
package com.alibaba.ut.abtest.internal.bucketing;

import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultVariationSet implements VariationSet {
    private final long experimentId;
    private final long bucketId;
    private final long releaseId;
    private final Map<String, Variation> variations = new LinkedHashMap<>();

    public DefaultVariationSet(long experimentId, long bucketId, long releaseId, Map<String, ?> values) {
        this.experimentId = experimentId;
        this.bucketId = bucketId;
        this.releaseId = releaseId;
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                if (e.getKey() != null) variations.put(e.getKey(), new Var(e.getKey(), e.getValue()));
            }
        }
    }

    @Override public Variation getVariation(String name) { return name == null ? null : variations.get(name); }
    @Override public boolean contains(String name) { return name != null && variations.containsKey(name); }
    @Override public int size() { return variations.size(); }
    @Override public long getExperimentId() { return experimentId; }
    @Override public long getExperimentBucketId() { return bucketId; }
    @Override public long getExperimentReleaseId() { return releaseId; }

    @Override
    public Iterator<Variation> iterator() {
        List<Variation> copy = new ArrayList<>(variations.values());
        return copy.iterator();
    }

    static final class Var implements Variation {
        private final String name;
        private final Object value;

        Var(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        private String text() {
            return value == null ? null : String.valueOf(value).trim();
        }

        @Override public String getName() { return name; }
        @Override public Object getValue(Object d) { return value == null ? d : value; }
        @Override public String getValueAsString(String d) { return value == null ? d : String.valueOf(value); }

        @Override
        public boolean getValueAsBoolean(boolean d) {
            if (value instanceof Boolean) return (Boolean) value;
            String t = text();
            if ("true".equalsIgnoreCase(t) || "1".equals(t)) return true;
            if ("false".equalsIgnoreCase(t) || "0".equals(t)) return false;
            return d;
        }

        @Override public int getValueAsInt(int d) { try { return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text()); } catch (Exception e) { return d; } }
        @Override public long getValueAsLong(long d) { try { return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text()); } catch (Exception e) { return d; } }
        @Override public short getValueAsShort(short d) { try { return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(text()); } catch (Exception e) { return d; } }
        @Override public double getValueAsDouble(double d) { try { return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text()); } catch (Exception e) { return d; } }
        @Override public float getValueAsFloat(float d) { try { return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text()); } catch (Exception e) { return d; } }
    }
}
