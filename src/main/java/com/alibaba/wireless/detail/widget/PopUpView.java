package com.alibaba.wireless.detail.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The legacy detail page's bottom sheet: a dimmed layer over the activity's content with one
 * content view at its bottom. It is found again by its tag (PopUpView.class); tapping the dimmed
 * part or unShow() hides it.
 */
public class PopUpView extends FrameLayout {

    public PopUpView(Context context) {
        super(context);
        setTag(PopUpView.class);
        setBackgroundColor(Color.parseColor("#80000000"));
        setVisibility(GONE);
        setOnClickListener(v -> unShow());
    }

    /** Puts the sheet's content at the bottom, replacing the one before. */
    public void addContentView(View content) {
        removeAllViews();
        content.setClickable(true);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Lays the sheet over the activity's content, in place of a sheet shown there before. */
    public void addToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(PopUpView.class);
        if (old != null && old != this) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void unShow() {
        setVisibility(GONE);
    }
}
