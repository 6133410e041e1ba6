package com.alibaba.wireless.opentracing.span;

import com.taobao.analysis.v3.FalcoSpan;

/**
 * The trace span of one fragment page.
 */
public interface IFragmentSpan extends FalcoSpan {
}
