// Stand-in for the Taopai image SDK's photo view: its tap callback.
package com.taobao.taopai.business.image.preview.view;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
