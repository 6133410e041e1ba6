// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {
    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void release() {
    }
}
