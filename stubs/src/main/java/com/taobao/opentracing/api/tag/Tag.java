// Stand-in for the opentracing API: a typed tag key.
package com.taobao.opentracing.api.tag;

import com.taobao.opentracing.api.Span;

public interface Tag<T> {
    String getKey();

    void set(Span span, T value);
}
