/*
 * Abstract base for home-page navigator bars. It implements the atmosphere styling interface by
 * forwarding every icon, red-dot and background setter to the search navigator supplied by the
 * subclass. Subclasses also provide the config, click and tracking hooks, a dock mode and a way to
 * build a replacement bar.
 */
package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseHomeNavigatorView extends FrameLayout implements IHomeNavigatorViewAtmosphere {

    public BaseHomeNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseHomeNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a fresh bar, which a subclass may build as a different concrete type.
     */
    public abstract BaseHomeNavigatorView newAnotherInstance();
    public abstract void toDockStatus();//to 窄/吸顶模式

    @Override
    public void setPhotoIconDrawable(StateListDrawable drawable) {
        // Each setter calls getSearchNavigator at call time, so the subclass must have created its
        // search navigator before any styling is applied.
        getSearchNavigator().setPhotoIconDrawable(drawable);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setScanIconDrawable(drawable);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setSearchIconDrawable(drawable);

    }

    @Override
    public void setWWIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setWWIconDrawable(drawable);
    }

    @Override
    public void setReddotNumSize(int px) {
        getSearchNavigator().setReddotNumSize(px);
    }

    @Override
    public void setWhiteBackground() {
        // Red-dot styling goes one level deeper, straight to the navigator's WW red dot, bypassing
        // the navigator's own setWhiteBackground.
        getSearchNavigator().getmWWReddot().setWhiteBackground();
    }

    @Override
    public void setNumColor(int color) {
        getSearchNavigator().getmWWReddot().setNumColor(color);

    }

    @Override
    public void setSearchBackground(Drawable colorDrawable) {
        getSearchNavigator().setSearchBackground(colorDrawable);
    }

    public abstract BaseSearchNavigator getSearchNavigator();
    public abstract void initWWIcon(boolean alwaysShow);
    public abstract void setSpmc(String spmc);
    public abstract void setConfig(Config config);
    public abstract void setmSearchClick(SearchNavigator.OnSearchClickListener onSearchClickListener);
}
