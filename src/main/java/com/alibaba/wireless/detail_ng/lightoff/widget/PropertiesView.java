/*
 * A horizontal key/value row. initView sets a divider drawn before the first child, inflates the
 * row layout into itself and keeps its key and value TextViews. setKeyText and setValText write
 * into those views, turning null into empty text.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

public class PropertiesView extends LinearLayout {
    private TextView tvKey;
    private TextView tvVal;

    public PropertiesView(Context context) {
        super(context);
        initView(context);
    }

    public PropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PropertiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PropertiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setDividerDrawable(context.getDrawable(R.drawable.divider_line));
        // With SHOW_DIVIDER_BEGINNING only one divider is drawn, ahead of the inflated children;
        // the 1 dp padding insets it at both ends.
        setDividerPadding(DisplayUtil.dipToPixel(1));
        setShowDividers(SHOW_DIVIDER_BEGINNING);
        inflate(context, R.layout.layout_single_properties, this);
        tvKey = findViewById(R.id.tv_key);
        tvVal = findViewById(R.id.tv_val);
    }

    /**
     * Must be called after construction; the views are looked up in initView.
     */
    public void setKeyText(String text) {
        tvKey.setText(text == null ? "" : text);
    }

    public void setValText(String text) {
        tvVal.setText(text == null ? "" : text);
    }
}
