package com.alibaba.wireless.opentracing.span;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wireless.opentracing.base.BaseComponentSpanImp;
import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.Tracer;

/**
 * The span of an activity page: a business span whose scene is the page name, collected in
 * {@link SpanCollect} under the activity's hash code so that requests made from the page carry its
 * trace context.
 */
public class ActivitySpanImp extends BaseComponentSpanImp implements IActivitySpan {

    public static final String MODULE = "ActivityPage";
    public static final String STAGE_CREATE = "onCreate";

    public ActivitySpanImp(FalcoSpan businessSpan) {
        super(businessSpan);
    }

    /**
     * Starts the span of the activity, records its create stage and collects it; a later call for
     * the same activity replaces the earlier span. The page name falls back to the class name.
     */
    public static ActivitySpanImp createSpan(Activity activity, String pageName) {
        String scene = TextUtils.isEmpty(pageName) ? activity.getClass().getSimpleName() : pageName;
        ActivitySpanImp span = new ActivitySpanImp(Tracer.getInstance().buildSpan(MODULE, scene).startBusinessSpan());
        span.putLifeStage(STAGE_CREATE);
        SpanCollect.instance().putSpan(activity.hashCode(), span);
        return span;
    }
}
