/*
 * Draws the scan screen's overlay: each onDraw centres a square window two thirds of the shorter
 * side, shades the area around it and outlines it. Three text buttons sit in corners of the
 * layout, and their clicks go to whichever BtnClickListener is set when clicked; with none set,
 * clicks do nothing.
 */
package com.alibaba.wireless.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The layer over the camera preview of a scan screen: darkens all but the square scan window in
 * the middle and offers the back, torch and album buttons, reported to a {@link BtnClickListener}.
 */
public class ViewfinderTaobaoView extends FrameLayout {

    /** What the viewfinder's buttons ask for. */
    public interface BtnClickListener {
        void onLedBtn();

        void onLocalPhotoBtn();

        void onBackBtn();
    }

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();
    private BtnClickListener btnClickListener;
    private final TextView backBtn;
    private final TextView ledBtn;
    private final TextView photoBtn;

    public ViewfinderTaobaoView(Context context) {
        this(context, null);
    }

    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the shade and window outline would
        // never be drawn.
        setWillNotDraw(false);
        // ARGB colour: black with alpha 0x99, about 60% opaque, so the preview stays visible under
        // the shade.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);

        // Back sits top-left, torch bottom-left, album bottom-right; START and END swap sides in
        // right-to-left layouts.
        backBtn = addButton(context, "返回", Gravity.TOP | Gravity.START);
        ledBtn = addButton(context, "手电筒", Gravity.BOTTOM | Gravity.START);
        photoBtn = addButton(context, "相册", Gravity.BOTTOM | Gravity.END);
        // The field is read at click time, so a listener set after construction still gets the
        // clicks.
        backBtn.setOnClickListener(v -> {
            if (btnClickListener != null) btnClickListener.onBackBtn();
        });
        ledBtn.setOnClickListener(v -> {
            if (btnClickListener != null) btnClickListener.onLedBtn();
        });
        photoBtn.setOnClickListener(v -> {
            if (btnClickListener != null) btnClickListener.onLocalPhotoBtn();
        });
    }

    private TextView addButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // 16 dp in pixels; at density 3.0 this is 48 px of padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.btnClickListener = listener;
    }

    public TextView getBackBtn() {
        return backBtn;
    }

    public TextView getLedBtn() {
        return ledBtn;
    }

    public TextView getPhotoBtn() {
        return photoBtn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The child buttons are drawn after onDraw, so they stay above the shade.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // E.g. a 1080x1920 view: side 720, left 180, top 600, so the window spans x 180..900 and y
        // 600..1320.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
        // Four strips that do not overlap: full-width bands above and below the window, and side
        // strips only between its top and bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
