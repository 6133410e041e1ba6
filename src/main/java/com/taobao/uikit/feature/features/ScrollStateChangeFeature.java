/*
 * Relays scroll-state changes of a RecyclerView host onto an EventBus. The listener added in
 * constructor posts a ScrollStateChangeFeatureEvent carrying the new state each time the state
 * changes. Changes that happen while no bus is set are dropped.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.uikit.feature.event.ScrollStateChangeFeatureEvent;

import de.greenrobot.event.EventBus;

public class ScrollStateChangeFeature extends AbsFeature {

    private EventBus mScrollStateChangeFeatureEventBus;
    private Context mContext;


    @Override
    public void setHost(View host) {
        TrackInstrument.trackViewOnClick(getClass(), host);
        // A host that is not a RecyclerView throws ClassCastException at this cast.
        setHost((RecyclerView) host);
    }

    @Override
    public RecyclerView getHost() {
        return (RecyclerView) super.getHost();
    }

    public void setHost(RecyclerView host) {
        super.setHost(host);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        // Relies on the host being set before constructor runs, because the listener is attached
        // to it here.
        addOnScrollListener(getHost());
    }


    private void addOnScrollListener(RecyclerView host) {
        host.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The bus is read on each callback, so it can be set or cleared at any time after
                // the listener is attached.
                if(mScrollStateChangeFeatureEventBus != null) {
                    mScrollStateChangeFeatureEventBus.post(new ScrollStateChangeFeatureEvent(newState));
                }
            }
        });
    }

    public void setEventBus(EventBus eventBus) {
        mScrollStateChangeFeatureEventBus = eventBus;
    }
}
