/*
 * Caches a subclass's notch check per detector instance: the first hasNotch result is reused
 * unless useCache is overridden to return false.
 */
package com.alibaba.wireless.common.notch;

import android.content.Context;

public abstract class INotchDetector {

    private Boolean mHasNotch;

    protected abstract boolean hasNotchInternal(Context context);

    protected boolean useCache(){
        return true;
    }

    public final boolean hasNotch(Context context) {
        if(useCache() && mHasNotch != null){
            return mHasNotch;
        }
        mHasNotch = hasNotchInternal(context);
        return mHasNotch;
    }

}
