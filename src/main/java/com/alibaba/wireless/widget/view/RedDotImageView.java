package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon with an unread marker at its top-right corner: a count pill ("99+" above 99) or a plain
 * dot. White digits on red by default; {@link #setBlackNumWhiteBackgroud()} gives dark digits on
 * white. A count of 0 or less shows no marker.
 */
public class RedDotImageView extends ImageView {

    private static final int MAX_SHOWN = 99;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int unReadNum;
    private boolean showNum;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        setWhiteNumRedBackgroud();
    }

    /** Sets the count; with showNum false a plain dot stands for it. */
    public void setUnReadNum(int num, boolean showNum) {
        this.unReadNum = num;
        this.showNum = showNum;
        invalidate();
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public boolean isShowNum() {
        return showNum;
    }

    /** The text the marker shows: "" for a dot or no marker. */
    public String getMarkerText() {
        if (unReadNum <= 0 || !showNum) {
            return "";
        }
        return unReadNum > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(unReadNum);
    }

    public void setNumColor(int color) {
        numPaint.setColor(color);
        invalidate();
    }

    public void setBlackNumWhiteBackgroud() {
        bgPaint.setColor(Color.WHITE);
        numPaint.setColor(Color.parseColor("#222222"));
        invalidate();
    }

    public void setWhiteNumRedBackgroud() {
        bgPaint.setColor(RedDot.RED);
        numPaint.setColor(Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unReadNum <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float right = getWidth();
        if (!showNum) {
            float r = 4 * density;
            canvas.drawCircle(right - r, r, r, bgPaint);
            return;
        }
        String text = getMarkerText();
        float height = 16 * density;
        float width = Math.max(height, numPaint.measureText(text) + 8 * density);
        rect.set(right - width, 0, right, height);
        canvas.drawRoundRect(rect, height / 2, height / 2, bgPaint);
        Paint.FontMetrics fm = numPaint.getFontMetrics();
        float baseline = height / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, rect.centerX(), baseline, numPaint);
    }
}
