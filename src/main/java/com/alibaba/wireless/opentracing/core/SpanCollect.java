/*
 * Keeps the component spans of activities and fragments in two maps keyed by the host object's
 * hashCode. Callers store a span with putSpan and look it up by the object or by hash code plus
 * page type. They can take snapshot lists of all spans, and removeSpan drops a span and returns
 * it.
 */
package com.alibaba.wireless.opentracing.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.opentracing.base.BaseComponentSpanImp;
import com.alibaba.wireless.opentracing.span.ActivitySpanImp;
import com.alibaba.wireless.opentracing.span.FragmentSpanImp;
import com.alibaba.wireless.opentracing.span.IActivitySpan;
import com.alibaba.wireless.opentracing.span.IFragmentSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 链路关系管理
 */
public class SpanCollect {
    private static SpanCollect INSTANCE = new SpanCollect();
    private Map<Integer, ActivitySpanImp> mActivitySpanMap = new HashMap<>();
    private Map<Integer, FragmentSpanImp> mFragmentSpanMap = new HashMap<>();

    private final static int PAGE_ACTIVITY = 0;
    private final static int PAGE_FRAGMENT = 1;

    public static SpanCollect instance() {
        return INSTANCE;
    }

    /**
     * A later put with the same hash code replaces the earlier span.
     */
    public void putSpan(int hashcode, ActivitySpanImp activitySpanImp) {
        mActivitySpanMap.put(hashcode, activitySpanImp);
    }

    public void putSpan(int hashcode, FragmentSpanImp fragmentSpanImp) {
        mFragmentSpanMap.put(hashcode, fragmentSpanImp);
    }

    public ActivitySpanImp getSpan(Activity activity) {
        // A null activity or fragment returns null before its hashCode is read.
        return activity == null ? null : mActivitySpanMap.get(activity.hashCode());
    }

    public FragmentSpanImp getSpan(Fragment fragment) {
        return fragment == null ? null : mFragmentSpanMap.get(fragment.hashCode());
    }

    public List<ActivitySpanImp> getAllActivitySpan() {
        // Returns a copy, so later puts or removals don't change the list the caller holds.
        return new ArrayList<ActivitySpanImp>(mActivitySpanMap.values());
    }

    public List<FragmentSpanImp> getAllFragmentSpan() {
        return new ArrayList<FragmentSpanImp>(mFragmentSpanMap.values());
    }

    public BaseComponentSpanImp getSpan(int hashCode, int pageType) {

        if (pageType == PAGE_ACTIVITY)
            return mActivitySpanMap.get(hashCode);

        if (pageType == PAGE_FRAGMENT)
            return mFragmentSpanMap.get(hashCode);

        return null;
    }

    public IActivitySpan removeSpan(Activity activity) {
        return mActivitySpanMap.remove(activity.hashCode());
    }

    public IFragmentSpan removeSpan(Fragment fragment) {
        return mFragmentSpanMap.remove(fragment.hashCode());
    }
}
