package com.alibaba.wireless.api.taolive;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl;
import com.alibaba.wireless.componentservice.component.IComponentService;

import java.util.Map;

/**
 * The live module's floating-video service, reached through the component router
 * (route "/alibaba_live_sdk/floatVideo").
 */
public interface IFloatVideoManager extends IComponentService {

    /**
     * Creates the floating video of a page inside {@code container}.
     *
     * @param params page parameters, e.g. "offerId" and "scene"
     * @return the control of the new video, or null when none could be created
     */
    IFloatVideoControl createFloatView(Context context, ViewGroup container, Map<String, String> params);

    /** The control of the floating video already created for {@code context}. */
    IFloatVideoControl getVideoControl(Context context);

    /** Sets the cover image shown by the floating video. */
    void setFloatCover(String url);
}
