package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * An unread marker: a pill with a count ("99+" above 99) or, without a count, a small plain dot.
 * Red with white digits by default; {@link #setWhiteBackground()} turns it white with red digits.
 * It starts hidden; a count of 0 or less hides it again.
 */
public class RedDot extends TextView {

    public static final int RED = Color.parseColor("#FF4000");
    private static final int MAX_SHOWN = 99;
    private static final int DOT_SIZE_DP = 8;
    private static final int PILL_HEIGHT_DP = 16;

    private final GradientDrawable background = new GradientDrawable();
    private int num;
    private boolean showNum;

    public RedDot(Context context) {
        this(context, null);
    }

    public RedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        background.setColor(RED);
        background.setCornerRadius(dp(PILL_HEIGHT_DP) / 2f);
        setBackground(background);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        // Nothing to show until a count is set.
        setVisibility(View.GONE);
    }

    /** Shows the count (showNum) or a plain dot; hides the marker when num is 0 or less. */
    public void setNum(int num, boolean showNum) {
        this.num = num;
        this.showNum = showNum;
        if (num <= 0) {
            setText("");
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (showNum) {
            setText(num > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(num));
            setMinWidth(dp(PILL_HEIGHT_DP));
            setMinHeight(dp(PILL_HEIGHT_DP));
            setMaxLines(1);
            setMinimumWidth(dp(PILL_HEIGHT_DP));
            setMinimumHeight(dp(PILL_HEIGHT_DP));
            background.setCornerRadius(dp(PILL_HEIGHT_DP) / 2f);
        } else {
            setText("");
            setMinWidth(dp(DOT_SIZE_DP));
            setHeight(dp(DOT_SIZE_DP));
            setMinimumWidth(dp(DOT_SIZE_DP));
            setMinimumHeight(dp(DOT_SIZE_DP));
            background.setCornerRadius(dp(DOT_SIZE_DP) / 2f);
        }
    }

    public int getNum() {
        return num;
    }

    public boolean isShowNum() {
        return showNum;
    }

    public void setNumColor(int color) {
        setTextColor(color);
    }

    /** Text size of the count, in sp. */
    public void setNumSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** White pill with red digits, for dark title bars. */
    public void setWhiteBackground() {
        background.setColor(Color.WHITE);
        setTextColor(RED);
    }

    public void setRedBackground() {
        background.setColor(RED);
        setTextColor(Color.WHITE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
