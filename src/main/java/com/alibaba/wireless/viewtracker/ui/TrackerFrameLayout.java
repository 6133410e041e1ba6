package com.alibaba.wireless.viewtracker.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a page's content so its views can be tracked: it can tell which of its descendants are
 * on screen (exposed). Every live instance is re-checked by
 * {@link com.alibaba.wireless.viewtracker.api.TrackerManager#commitExposureEventOnRefresh()}.
 */
public class TrackerFrameLayout extends FrameLayout {
    private static final List<WeakReference<TrackerFrameLayout>> sLayouts = new ArrayList<>();

    private final List<View> mExposedViews = new ArrayList<>();

    public TrackerFrameLayout(Context context) {
        this(context, null);
    }

    public TrackerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        synchronized (sLayouts) {
            sLayouts.add(new WeakReference<>(this));
        }
    }

    /** Re-checks exposure in every live tracker layout. */
    public static void checkAllExposure() {
        List<TrackerFrameLayout> live = new ArrayList<>();
        synchronized (sLayouts) {
            Iterator<WeakReference<TrackerFrameLayout>> it = sLayouts.iterator();
            while (it.hasNext()) {
                TrackerFrameLayout layout = it.next().get();
                if (layout == null) {
                    it.remove();
                } else {
                    live.add(layout);
                }
            }
        }
        for (TrackerFrameLayout layout : live) {
            layout.checkExposure();
        }
    }

    /** Collects the leaf views that are shown and at least partly on screen. */
    public void checkExposure() {
        mExposedViews.clear();
        collect(this, new Rect());
    }

    private void collect(View view, Rect rect) {
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rect);
            }
        } else if (view != this && view.getGlobalVisibleRect(rect)) {
            mExposedViews.add(view);
        }
    }

    public List<View> getExposedViews() {
        return new ArrayList<>(mExposedViews);
    }

    /** The page is going away: stop tracking this layout. */
    public void onDestory() {
        mExposedViews.clear();
        synchronized (sLayouts) {
            Iterator<WeakReference<TrackerFrameLayout>> it = sLayouts.iterator();
            while (it.hasNext()) {
                TrackerFrameLayout layout = it.next().get();
                if (layout == null || layout == this) {
                    it.remove();
                }
            }
        }
    }
}
