package com.alibaba.wireless.opentracing.span;

import com.taobao.analysis.v3.FalcoSpan;

/**
 * The trace span of one activity page.
 */
public interface IActivitySpan extends FalcoSpan {
}
