package com.alibaba.wireless.opentracing.span;

import com.alibaba.wireless.opentracing.base.BaseComponentSpanImp;
import com.taobao.analysis.v3.FalcoSpan;

/**
 * The span of a fragment page, wrapping its business span.
 */
public class FragmentSpanImp extends BaseComponentSpanImp implements IFragmentSpan {

    public FragmentSpanImp(FalcoSpan businessSpan) {
        super(businessSpan);
    }
}
