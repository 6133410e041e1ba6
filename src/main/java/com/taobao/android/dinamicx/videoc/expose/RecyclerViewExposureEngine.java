/*
 * Links the running of exposure zones to whether a RecyclerView is attached to a window. The
 * engine keeps a set of zone keys that should run. The first start registers an attach listener,
 * which runs those keys whenever the view attaches; later starts run zones at once. Detaching the
 * view calls the runner's stopZone. The Builder creates a RecyclerViewZone with a scroll callback
 * and an exposure center, then builds this engine for the same view.
 */
package com.taobao.android.dinamicx.videoc.expose;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.android.dinamicx.videoc.expose.core.AbstractExposure;
import com.taobao.android.dinamicx.videoc.expose.core.AbstractExposureEngine;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureCenter;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureEngine;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureZone;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureZoneRunner;
import com.taobao.android.dinamicx.videoc.expose.impl.DefaultExposureCenter;
import com.taobao.android.dinamicx.videoc.expose.impl.RecyclerViewZone;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RecyclerViewExposureEngine<ExposeKey, ExposeData> extends AbstractExposureEngine<ExposeKey, ExposeData> {

    /**
     * The view is held weakly, so get() may return null, and every view call is guarded for that.
     */
    private final WeakReference<RecyclerView> mRecyclerView;

    /**
     * Holds the keys replayed on each attach. Because it is a set, starting the same key twice
     * stores it once.
     */
    private final Set<String> mRunningZoneKey = new HashSet<>();

    /**
     * Stays null until the first start and is never reset, so start can tell its first call from
     * later ones.
     */
    private RVAttachStateChangeListener mRvAttachStateChangeListener;

    public RecyclerViewExposureEngine(RecyclerView recyclerView, IExposureZoneRunner<ExposeKey, ExposeData> zoneRunner) {
        super(zoneRunner);
        mRecyclerView = new WeakReference<>(recyclerView);
    }

    @Override
    public void start() {
        start(null);
    }

    @Override
    public void stop() {
        stop(null);
    }

    @Override
    public void start(String zoneKey) {
        // A null key adds every zone the runner reports at this moment. Zones added later are not
        // included.
        if (zoneKey == null) {
            for (IExposureZone<ExposeKey, ExposeData> zone : mZoneRunner.zones()) {
                mRunningZoneKey.add(zone.key());
            }
        } else {
            mRunningZoneKey.add(zoneKey);
        }
        if (mRvAttachStateChangeListener == null) {  //首次加载需要监听View的生命周期事件，监听到View attach时runZone
            mRvAttachStateChangeListener = new RVAttachStateChangeListener();
            // On this first call no zone runs here. Running waits for an attach callback, which
            // Android sends only when the view next attaches.
            RecyclerView recyclerView = mRecyclerView.get();
            if (recyclerView != null) {
                recyclerView.addOnAttachStateChangeListener(mRvAttachStateChangeListener);
            }
        } else {
            // The listener already exists, so run now instead of waiting for an attach. stop() may
            // have removed it from the view, so it is added back once.
            RecyclerView recyclerView = mRecyclerView.get();
            if (recyclerView != null) {
                // Removing before adding leaves exactly one registration. Without it, each attach
                // would run every key once for each start call.
                recyclerView.removeOnAttachStateChangeListener(mRvAttachStateChangeListener);
                recyclerView.addOnAttachStateChangeListener(mRvAttachStateChangeListener);
            }
            if (zoneKey == null) {
                mZoneRunner.runZone();
            } else {
                mZoneRunner.runZone(zoneKey);
            }

        }
    }

    @Override
    public void stop(String zoneKey) {
        super.stop(zoneKey);
        // A null key clears all keys. Removing a key that is not in the set changes nothing.
        if (zoneKey == null) {
            mRunningZoneKey.clear();
        } else {
            mRunningZoneKey.remove(zoneKey);
        }
        // The listener is removed only once no key is left. The field stays non-null, so a later
        // start runs zones directly and adds the listener back.
        if (mRvAttachStateChangeListener != null && mRunningZoneKey.isEmpty()) {
            RecyclerView recyclerView = mRecyclerView.get();
            if (recyclerView != null) {
                recyclerView.removeOnAttachStateChangeListener(mRvAttachStateChangeListener);
            }
        }
    }

    public static class Builder<ExposeKey, ExposeData>
            extends AbstractExposureEngine.Builder<ExposeKey, ExposeData, AbstractExposure.ExposureTask<ExposeData>> {

        private final RecyclerView mRecyclerView;

        public Builder(RecyclerView recyclerView, RecyclerViewZone.OnRecyclerViewExposeCallback<ExposeKey, ExposeData> callback) {
            this(recyclerView, callback, new DefaultExposureCenter<ExposeKey, ExposeData>());
        }


        public Builder(RecyclerView recyclerView, RecyclerViewZone.OnRecyclerViewExposeCallback<ExposeKey, ExposeData> callback,
                       IExposureCenter<ExposeKey, ExposeData, AbstractExposure.ExposureTask<ExposeData>> exposureCenter) {
            // The zone builder gets the view and the scroll callback, and the builder keeps the
            // same view for onBuildEngine.
            super(new RecyclerViewZone.Builder(recyclerView).setOnScrollExpose(callback), exposureCenter);
            this.mRecyclerView = recyclerView;
        }

        @Override
        protected IExposureEngine<ExposeKey, ExposeData> onBuildEngine(
                IExposureZoneRunner<ExposeKey, ExposeData> runner,
                Collection<IExposureZone<ExposeKey, ExposeData>> zones) {
            return new RecyclerViewExposureEngine<ExposeKey, ExposeData>(mRecyclerView, runner);
        }
    }

    private class RVAttachStateChangeListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The tracking call receives this listener's class and the view before any zone runs.
            TrackInstrument.trackViewOnClick(this.getClass(), v);
            // Reads the set at attach time. For example, after start("a"), stop("a") and
            // start("b"), only b runs when the view attaches.
            for (String key : mRunningZoneKey) {
                mZoneRunner.runZone(key);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            TrackInstrument.trackViewOnClick(this.getClass(), v);
            // Takes no key, and the set is left as it is, so reattaching runs the same keys again.
            mZoneRunner.stopZone();
        }
    }
}
