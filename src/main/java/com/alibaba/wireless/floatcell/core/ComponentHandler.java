package com.alibaba.wireless.floatcell.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a float cell of its kind for a link; answers whether it took the link. */
public interface ComponentHandler {
    boolean onReceive(Context context, Uri uri, Intent intent);
}
