// Stand-in for the Taobao UIKit: a behaviour attached to a host view.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    private T host;

    public void setHost(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }

    public abstract void constructor(Context context, AttributeSet attrs, int defStyleAttr);
}
