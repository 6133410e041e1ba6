package com.alibaba.wireless.detail_ng.performance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_ng.utils.DetailLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts ahead of time on one background thread and keeps the views per layout id
 * until someone takes them. Each view is inflated inside a {@link ViewContext} of the loader's
 * context; when the view is taken, it is switched to the taker's context so the view works with
 * (and finds the detail context of) the screen that shows it. A layout that is not ready yet (or failed) gives null.
 */
public class AsyncViewPreLoader {
    private static final String TAG = "AsyncViewPreLoader";

    private final Context mContext;
    private final ConcurrentHashMap<Integer, Queue<View>> mCache = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "od-view-preloader");
        thread.setDaemon(true);
        return thread;
    });

    public AsyncViewPreLoader(Context context) {
        this.mContext = context;
    }

    /** Queues every id in the list, in order. */
    public void asyncPreLoaderView(List<Integer> layoutIds, ViewGroup parent) {
        if (layoutIds == null) {
            return;
        }
        for (Integer id : layoutIds) {
            if (id != null) {
                asyncPreLoaderView(id, parent);
            }
        }
    }

    /** Queues one inflation of the layout; the view ends up in the cache (never attached). */
    public void asyncPreLoaderView(final int layoutId, final ViewGroup parent) {
        if (mContext == null) {
            return;
        }
        mExecutor.execute(() -> {
            try {
                ViewContext wrapper = new ViewContext(mContext);
                View view = new SyncLayoutInflater(wrapper).inflate(layoutId, parent, false);
                if (view != null) {
                    mCache.computeIfAbsent(layoutId, k -> new ConcurrentLinkedQueue<>()).offer(view);
                }
            } catch (Throwable e) {
                DetailLog.loge(TAG, "pre-inflate failed: " + layoutId, e);
            }
        });
    }

    /**
     * Takes one pre-inflated view of the layout, or null when none is ready. The parent is only
     * named by callers for symmetry with inflation; the view is returned unattached.
     */
    public View getAsyncCacheView(Context context, int layoutId, ViewGroup parent) {
        Queue<View> queue = mCache.get(layoutId);
        View view = queue == null ? null : queue.poll();
        if (view != null && context != null && view.getContext() instanceof ViewContext) {
            ((ViewContext) view.getContext()).setCurrentContext(context);
        }
        return view;
    }
}
