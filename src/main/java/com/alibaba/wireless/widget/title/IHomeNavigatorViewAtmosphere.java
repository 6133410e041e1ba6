package com.alibaba.wireless.widget.title;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The festive look ("atmosphere") a home title bar can take: its icons, its search box background
 * and the colours of the WangWang red dot.
 */
public interface IHomeNavigatorViewAtmosphere {
    void setPhotoIconDrawable(StateListDrawable drawable);

    void setScanIconDrawable(StateListDrawable drawable);

    void setSearchIconDrawable(StateListDrawable drawable);

    void setWWIconDrawable(StateListDrawable drawable);

    void setReddotNumSize(int px);

    void setWhiteBackground();

    void setNumColor(int color);

    void setSearchBackground(Drawable drawable);
}
