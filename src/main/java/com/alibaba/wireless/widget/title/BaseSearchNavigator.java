/*
 * Abstract linear layout for search bars. Subclasses supply the icon, background and red-dot size
 * setters, the WW red dot, and the search-logo binding.
 */
package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.view.RedDot;

public abstract class BaseSearchNavigator extends LinearLayout {

    public BaseSearchNavigator(Context context) {
        super(context);
    }

    public BaseSearchNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSearchNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public abstract void setPhotoIconDrawable(StateListDrawable drawable);
    public abstract void setScanIconDrawable(StateListDrawable drawable);
    public abstract void setSearchIconDrawable(StateListDrawable drawable);
    public abstract void setWWIconDrawable(StateListDrawable drawable);
    public abstract void setReddotNumSize(int px);
    /**
     * The two red-dot styling calls have default bodies that reach the red dot through
     * getmWWReddot, so that getter must return a red dot whenever they run.
     */
    public  void setWhiteBackground(){getmWWReddot().setWhiteBackground();};
    public  void setNumColor(int color){getmWWReddot().setNumColor(color);;};
    public abstract void setSearchBackground(Drawable colorDrawable);
    public abstract RedDot getmWWReddot();
    public abstract void bindSearchLogo(String url);
}
