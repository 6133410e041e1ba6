package com.alibaba.wireless.opentracing.span;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.Tracer;
import com.taobao.opentracing.api.SpanContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a span context between pages and requests as a JSON text: the tracer's carrier map
 * (trace id, span id, baggage) written as one JSON object, and read back the same way.
 */
public final class SpanContextJson {

    private SpanContextJson() {
    }

    /** The context as JSON; "{}" for a null context. */
    public static String asString(SpanContext context) {
        return JSON.toJSONString(Tracer.getInstance().injectContextToMap(context));
    }

    /** The context the text describes, or null when it is empty, not JSON, or lacks the ids. */
    public static SpanContext parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            Map<String, String> carrier = new HashMap<>();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getValue() != null) {
                    carrier.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return Tracer.getInstance().extractMapToContext(carrier);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
