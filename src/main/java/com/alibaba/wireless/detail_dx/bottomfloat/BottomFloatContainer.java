/*
 * A FrameLayout shown and hidden either by direct show/hide calls or by a BottomFloatEvent
 * arriving over EventBus. It subscribes only while attached to a window. A close event is matched
 * against the offer id of the hosting context, when that context is an IOfferDetailInfoProvider.
 */
package com.alibaba.wireless.detail_dx.bottomfloat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Holds the legacy detail page's floating views above its bottom bar. A "close" BottomFloatEvent
 * for the offer the page shows hides it.
 */
public class BottomFloatContainer extends FrameLayout {

    public BottomFloatContainer(Context context) {
        super(context);
    }

    public BottomFloatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * MainThread delivery lets hide() touch the view even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BottomFloatEvent event) {
        // Null when the context is not an offer page, so any close event then hides the container.
        String shown = getContext() instanceof IOfferDetailInfoProvider ? ((IOfferDetailInfoProvider) getContext()).getOfferId() : null;
        // Hides when either id is empty or both ids match, so an event for offer "1" leaves the
        // container on offer "2" visible.
        if (BottomFloatEvent.TYPE.CLOSE.equals(event.getType())
                && (TextUtils.isEmpty(event.getOfferId()) || TextUtils.isEmpty(shown) || event.getOfferId().equals(shown))) {
            hide();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering before super on detach means a detached view gets no
        // events and the bus stops holding it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
