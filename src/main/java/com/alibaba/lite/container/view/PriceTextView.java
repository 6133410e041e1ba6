/*
 * Draws a price as three separately sized runs: the currency sign, the integer part and the
 * fractional part, each with its own Paint, and never calls TextView's own drawing. setPrice
 * optionally strips trailing zeros, sets the text and splits it at the first '.' into integerPrice
 * and floatPrice. onMeasure measures each run and sizes the view from their sum. onDraw places the
 * runs side by side on one baseline, ellipsizes whichever part overflows and can add a strike
 * line. The paints are built once in init, so setTextColor has to update them to keep the colour
 * in sync.
 */
package com.alibaba.lite.container.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.lite.R;

import java.lang.reflect.Method;

public class PriceTextView extends AppCompatTextView {
    /**
     * 字体粗细 默认 = 400
     */
    private int textFontWeight;
    /**
     * ￥大小 默认 = 12px
     */
    private int signSize;
    /**
     * 价格整数部分大小 默认 = 18px
     */
    private int integerSize;
    /**
     * 价格小数部分大小 默认 = 12px
     */
    private int floatSize;
    /**
     * 文本宽度
     */
    int textMaxWidth;

    /**
     * Rounded width of "¥" in signPaint, recomputed on every onMeasure and used by onDraw to
     * offset the integer run.
     */
    int signTextWidth;

    /**
     * Full line height (bottom minus top) of signPaint; onDraw raises the strike line by half of
     * it above the baseline.
     */
    int signTextHeight;

    /**
     * Rounded width of integerPrice, refreshed in onMeasure only while integerPrice is non-null,
     * otherwise it keeps its previous value.
     */
    int integerTextWidth;

    /**
     * Ascent of integerPaint alone, set once in init and used to centre the shared baseline
     * vertically.
     */
    int integerTextHeight;

    int floatTextWidth;

    /**
     * Sum of the three run widths without padding, the content width onMeasure compares against.
     */
    private int textWidth;

    /**
     * Line height of integerPaint, the minimum content height for all three runs.
     */
    private int textHeight;

    /**
     * 是否单行显示
     */
    private boolean singleLine;

    /**
     * 文本省略 (需和 singleLine 配合使用)
     */
    private TextUtils.TruncateAt truncateAt;

    /**
     * 只显示整数部分
     */
    private String integerPrice = "";

    /**
     * 只显示小数部分 .xx
     */
    private String floatPrice = "";

    /**
     * Width of "..." in integerPaint, reserved when the integer part is ellipsized.
     */
    private int intRemainderWidth;

    private int floatRemainderWidth;

    /**
     * 字体信息
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * 是否显示删除线
     */
    private boolean needDeleteLine;

    /**
     * 是否显示小数位多余的零， xx.00
     */
    private boolean showPostfixZero;

    /**
     * 是否需要裁剪
     */
    private boolean needTruncate;

    /*
     * 画笔集合
     */
    private Paint signPaint;
    private Paint integerPaint;
    private Paint floatPaint;

    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The fallback sizes are raw pixel counts, not dp. singleLine and truncateAt are read once
     * here from the TextView state the superclass constructor set up, and onDraw uses these cached
     * values only.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PriceTextView);

        textFontWeight = ta.getInt(R.styleable.PriceTextView_textFontWeight, 400);
        signSize = ta.getDimensionPixelSize(R.styleable.PriceTextView_signSize, 12);
        integerSize = ta.getDimensionPixelSize(R.styleable.PriceTextView_integerSize, 18);
        floatSize = ta.getDimensionPixelSize(R.styleable.PriceTextView_floatSize, 12);
        textMaxWidth = ta.getDimensionPixelSize(R.styleable.PriceTextView_maxWidth, 44);
        needDeleteLine = ta.getBoolean(R.styleable.PriceTextView_needDeleteLine, false);
        showPostfixZero = ta.getBoolean(R.styleable.PriceTextView_showPostfixZero, true);
        needTruncate = ta.getBoolean(R.styleable.PriceTextView_needTruncate, false);

        singleLine = isSingleLineImpl();
        truncateAt = getEllipsize();

        // Below API 28 every run is plain bold; from P the face carries the exact weight, e.g. 400
        // for regular or 700 for bold.
        Typeface typeface = Typeface.DEFAULT_BOLD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            typeface = Typeface.create(null, textFontWeight, false);
        }

        signPaint = new Paint();
        signPaint.setAntiAlias(true);
        signPaint.setTextSize(signSize);
        signPaint.setColor(getTextColors().getDefaultColor());
        signPaint.setTypeface(typeface);

        integerPaint = new Paint();
        integerPaint.setAntiAlias(true);
        integerPaint.setTextSize(integerSize);
        integerPaint.setColor(getTextColors().getDefaultColor());
        integerPaint.setTypeface(typeface);
        // Only integerPaint's metrics are kept, so vertical centring and measured height follow
        // the integer size for all runs.
        fontMetrics = integerPaint.getFontMetrics();
        integerTextHeight = (int) (-fontMetrics.ascent);
        // Adding 0.5f before the int cast rounds the positive width to the nearest pixel.
        intRemainderWidth = (int) (integerPaint.measureText("...") + 0.5f);

        floatPaint = new Paint();
        floatPaint.setAntiAlias(true);
        floatPaint.setTextSize(floatSize);
        floatPaint.setColor(getTextColors().getDefaultColor());
        floatPaint.setTypeface(typeface);
        floatRemainderWidth = (int) (floatPaint.measureText("...") + 0.5f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView measures first; its result is then widened or narrowed to fit the custom runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is never below textMaxWidth, 44 px by default.
        int measuredWidth = Math.max(getMeasuredWidth(), textMaxWidth);
        int measuredHeight = getMeasuredHeight();

        signTextWidth = (int) (signPaint.measureText("¥") + 0.5f);
        signTextHeight = (int) (signPaint.getFontMetrics().bottom - signPaint.getFontMetrics().top + 0.5f);

        if (integerPrice != null) {
            integerTextWidth = (int) (integerPaint.measureText(integerPrice) + 0.5f);
        }
        if (floatPrice != null) {
            floatTextWidth = (int) (floatPaint.measureText(floatPrice) + 0.5f);
        }
        textWidth = signTextWidth + integerTextWidth + floatTextWidth;
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top + 0.5f);
        // With needTruncate the width shrinks to the content, otherwise it grows to it; e.g.
        // measured 100 and content 80 gives 80 or 100. Height is never below content height plus
        // vertical padding.
        setMeasuredDimension(needTruncate ? Math.min(measuredWidth, textWidth + getPaddingRight() + getPaddingLeft()) : Math.max(measuredWidth, textWidth + getPaddingRight() + getPaddingLeft()), Math.max(measuredHeight, textHeight + getPaddingBottom() + getPaddingTop()));
    }

    @Override
    public void setTextColor(int color) {
        // onDraw draws only with these paints, so without updating them a new colour would not
        // show. The null checks cover calls made before init has created the paints.
        super.setTextColor(color);
        if (null != signPaint) {
            signPaint.setColor(color);
        }
        if (null != integerPaint) {
            integerPaint.setColor(color);
        }
        if (null != floatPaint) {
            floatPaint.setColor(color);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text starts 2 px inside the left padding.
        int left = 2;
        int startX = left + getPaddingLeft();
        // Centres the integer ascent in the full height, e.g. padding 0, height 40 and ascent 20
        // give baseline 40 - 10 = 30.
        float baseline = getPaddingTop() + getHeight() - (getHeight() - integerTextHeight) / 2;
        // 绘制￥符号
        canvas.drawText("¥", startX, baseline, signPaint);
        startX += signTextWidth;

        // 绘制价格整数部分
        if ((signTextWidth + integerTextWidth) > (getWidth() - getPaddingLeft() - getPaddingRight())) {
            int remainderWidth = getWidth() - getPaddingLeft() - getPaddingRight() - signTextWidth;
			// 单行省略
            if (singleLine) {
                // Characters that fit after reserving room for "...", using the average character
                // width, e.g. (60 - 15) / (100 / 5) = 2, and none when the room is narrower than "...".
                int cutEnd = Math.max(0, (remainderWidth - intRemainderWidth) / (integerTextWidth / integerPrice.length()));
                // 省略位置在中间
                if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
                    // Keeps cutEnd / 2 characters at each end, e.g. cutEnd 5 on "123456789" draws
                    // "12...89".
                    canvas.drawText(integerPrice.substring(0, cutEnd / 2) + "..." + integerPrice.substring(integerPrice.length() - cutEnd / 2, integerPrice.length()), startX, baseline, integerPaint);
                } else {
                    // Any ellipsize setting other than MIDDLE keeps the leading cutEnd characters.
                    canvas.drawText(integerPrice.substring(0, cutEnd) + "...", startX, baseline, integerPaint);
                }
            }
        } else {
            // 完整绘制整数部分
            canvas.drawText(integerPrice, startX, baseline, integerPaint);
            startX += integerTextWidth;
            // 绘制价格小数部分
            if (!TextUtils.isEmpty(floatPrice)) {
                // The fraction is checked only once the integer part fits whole, against the
                // remaining content width.
                if ((floatTextWidth + integerTextWidth + signTextWidth) > (getWidth() - getPaddingLeft() - getPaddingRight())) {
                    int remainderWidth = getWidth() - getPaddingLeft() - getPaddingRight() - signTextWidth - integerTextWidth;
                    // 单行省略
                    if (singleLine) {
                        // Same average-width estimate as the integer part, e.g. room 30, "..." 12
                        // and ".99" 24 wide give (30 - 12) / 8 = 2, drawn as ".9...".
                        int cutEnd = Math.max(0, (remainderWidth - floatRemainderWidth) / (floatTextWidth / floatPrice.length()));
                        // 省略位置在中间
                        if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
                            canvas.drawText(floatPrice.substring(0, cutEnd / 2) + "..." + floatPrice.substring(floatPrice.length() - cutEnd / 2, floatPrice.length()), startX, baseline, floatPaint);
                        } else {
                            try {
                                canvas.drawText(floatPrice.substring(0, cutEnd) + "...", startX, baseline, floatPaint);
                            } catch (Exception e) {

                            }
                        }
                    }
                } else {
                    // 完整绘制小数部分
                    canvas.drawText(floatPrice.substring(0, floatPrice.length()), startX, baseline, floatPaint);
                }
            }
        }

        // 绘制删除线
        int deletedLineWidth = signTextWidth + integerTextWidth + floatTextWidth + 2 + 2;
        // The strike line spans all three measured widths plus 4 px even when a part was trimmed,
        // and starts at the left padding rather than the 2 px text offset.
        int start = getPaddingLeft();
        // Half the sign's line height above the baseline, e.g. baseline 30 and height 16 give y =
        // 22.
        int y = (int) baseline - signTextHeight / 2;
        if (needDeleteLine) {
            // Drawn with signPaint, so it follows the current text colour.
            canvas.drawLine(start, y, start + deletedLineWidth, y, signPaint);
        }
    }

    /**
     * Splits at the first '.' only when it has an index above 0, e.g. "12.50" gives "12" and
     * ".50"; ".5" or "12" go wholly into integerPrice with an empty fraction.
     */
    private void getTexts() {
        String string = getText().toString();
        int indexOfPostfix = string.indexOf('.');
        if (indexOfPostfix > 0) {
            integerPrice = string.substring(0, indexOfPostfix);
            floatPrice = string.substring(indexOfPostfix, string.length());
        } else {
            integerPrice = string;
            floatPrice = "";
        }
    }

    /**
     * Without showPostfixZero, zeros after the decimal point are stripped one by one, then a bare
     * trailing '.' is removed, e.g. "12.50" becomes "12.5" and "100.0" becomes "100"; "100" stays
     * because it has no '.'.
     */
    public void setPrice(String price) {
        if (!showPostfixZero) {
            int indexOfPostfix = price.indexOf('.');
            int indexOfLast = price.lastIndexOf('0');

            while (indexOfLast == price.length() - 1 && indexOfLast > indexOfPostfix && indexOfPostfix > 0) {
                price = price.substring(0, indexOfLast);
                indexOfLast = price.lastIndexOf('0');
            }
            if (price.endsWith(".")) {
                price = price.substring(0, price.length() - 1);
            }
        }
        setText(price);
        // Runs after setText because it splits whatever getText returns.
        getTexts();
        // The part widths are measured in onMeasure, which a fixed-size view does not run again on
        // its own.
        requestLayout();
        invalidate();
    }


    /**
     * Invokes TextView's declared isSingleLine through reflection; on any failure it prints the
     * stack trace and reports single-line.
     */
    private boolean isSingleLineImpl() {
        try {
            Class<?> tvClass = Class.forName("android.widget.TextView");
            Method isSingleLine = tvClass.getDeclaredMethod("isSingleLine", null);
            isSingleLine.setAccessible(true);
            return (boolean) isSingleLine.invoke(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }
}
