/*
 * Builds a native title bar in code, with no layout XML. It has a back button, sized as a 48 dp
 * square, that acts like the system back key on the hosting activity. It also has a single-line
 * centred title, changed directly through setTitle or by a page "setTitle" event passed to
 * onEventMainThread.
 */
package com.alibaba.wireless.weex2.widget.header;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.forwing.model.EventModel;

/**
 * Native title bar above a Weex 2 page: a back button that closes the page's activity and a
 * centred title that the page sets with a "setTitle" event ({"data": title}).
 */
public class Weex2Header extends FrameLayout {
    private final TextView mBackView;
    private final TextView mTitleView;

    public Weex2Header(Context context) {
        this(context, null);
    }

    public Weex2Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp converted to pixels; one value drives the bar's minimum height, the back button's
        // square size and the title's side margins (for example, at density 2.0 it is 96 px).
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);

        mBackView = new TextView(context);
        mBackView.setText("\u2190");
        mBackView.setTextSize(20);
        mBackView.setTextColor(Color.BLACK);
        mBackView.setGravity(Gravity.CENTER);
        mBackView.setContentDescription("back");
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click unwraps the view's context to reach its activity; if no activity is
                // found, the click does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        // The back button sits at the start edge, centred vertically, as a height-by-height
        // square.
        addView(mBackView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal margins on both sides, each as wide as the back button, keep the title centred
        // across the whole bar without overlapping the button; long titles are cut with an
        // ellipsis.
        titleLp.leftMargin = height;
        titleLp.rightMargin = height;
        addView(mTitleView, titleLp);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /** Applies page events meant for the header; only "setTitle" is. */
    public void onEventMainThread(EventModel eventModel) {
        // Events that are null or have any other name are ignored, and so are events with empty
        // data.
        if (eventModel == null || !"setTitle".equals(eventModel.getName())) {
            return;
        }
        String data = eventModel.getDataString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // A JSON object with a string "data" sets the title; a JSON object without "data"
            // leaves the current title as it was.
            JSONObject json = JSONObject.parseObject(data);
            if (json != null && json.getString("data") != null) {
                setTitle(json.getString("data"));
            }
        } catch (Exception e) {
            // When the data does not parse as a JSON object, the raw text itself becomes the
            // title.
            setTitle(data);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down the chain of base contexts and stops at the first Activity; a context that is
        // not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
