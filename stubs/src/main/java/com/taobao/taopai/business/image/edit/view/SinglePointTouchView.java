// Stand-in for the Taopai image editor's sticker view: a bitmap placed by its top-left corner in its
// parent that one finger drags; while editable it shows its delete (top-left), edit (top-right) and
// operation (bottom-right) icons, and a tap on the delete or edit icon is reported.
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SinglePointTouchView extends ImageView {

    public interface OnDeleteListener {
        void onDelete(View stickerView);
    }

    public interface OnEditListener {
        void onEdit(View stickerView);
    }

    /** Told after a drag whether the sticker's centre is still inside its parent. */
    public interface OnRegionDetectListener {
        void onRegionDetect(boolean inRegion);
    }

    private Bitmap bitmap;
    private final Point leftTop = new Point();
    private boolean editable;
    private boolean hasDeleteBtn;
    private boolean hasEditBtn;
    private Drawable deleteDrawable;
    private Drawable operationDrawable;
    private Drawable editDrawable;
    private int iconWidth;
    private int iconHeight;
    private OnDeleteListener deleteListener;
    private OnEditListener editListener;
    private OnRegionDetectListener regionDetectListener;
    private float lastX;
    private float lastY;
    private int downIcon;

    public SinglePointTouchView(Context context) {
        super(context);
    }

    /** Shows the bitmap centred on this point of the parent. */
    public void setImageBitmap(Bitmap bitmap, Point center) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        leftTop.set(center.x - bitmap.getWidth() / 2, center.y - bitmap.getHeight() / 2);
        place();
    }

    private void place() {
        setX(leftTop.x);
        setY(leftTop.y);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Point getLeftTopCoordinate() {
        return new Point(leftTop);
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void setHasDeletedBtn(boolean has) {
        hasDeleteBtn = has;
    }

    public void setHasEditBtn(boolean has) {
        hasEditBtn = has;
    }

    public void setDeleteDrawable(Drawable drawable) {
        deleteDrawable = drawable;
    }

    public void setOpertationDrawable(Drawable drawable) {
        operationDrawable = drawable;
    }

    public void setEditDrawable(Drawable drawable) {
        editDrawable = drawable;
    }

    public void setOperationIconMinSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        regionDetectListener = listener;
    }

    private Rect iconRect(int corner) {
        int left = corner == 1 ? 0 : getWidth() - iconWidth;
        int top = corner == 3 ? getHeight() - iconHeight : 0;
        return new Rect(left, top, left + iconWidth, top + iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!editable) {
            return;
        }
        drawIcon(canvas, hasDeleteBtn ? deleteDrawable : null, 1);
        drawIcon(canvas, hasEditBtn ? editDrawable : null, 2);
        drawIcon(canvas, operationDrawable, 3);
    }

    private void drawIcon(Canvas canvas, Drawable icon, int corner) {
        if (icon != null) {
            icon.setBounds(iconRect(corner));
            icon.draw(canvas);
        }
    }

    /** The icon (1 delete, 2 edit) under this point, 0 for none. */
    private int iconAt(float x, float y) {
        if (!editable) {
            return 0;
        }
        if (hasDeleteBtn && iconRect(1).contains((int) x, (int) y)) {
            return 1;
        }
        if (hasEditBtn && iconRect(2).contains((int) x, (int) y)) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIcon = iconAt(event.getX(), event.getY());
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downIcon == 0) {
                    leftTop.offset(Math.round(event.getRawX() - lastX), Math.round(event.getRawY() - lastY));
                    place();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (downIcon != 0 && downIcon == iconAt(event.getX(), event.getY())) {
                    if (downIcon == 1 && deleteListener != null) {
                        deleteListener.onDelete(this);
                    } else if (downIcon == 2 && editListener != null) {
                        editListener.onEdit(this);
                    }
                } else if (regionDetectListener != null && getParent() instanceof View) {
                    View parent = (View) getParent();
                    float centerX = leftTop.x + getWidth() / 2f;
                    float centerY = leftTop.y + getHeight() / 2f;
                    regionDetectListener.onRegionDetect(centerX >= 0 && centerY >= 0 && centerX <= parent.getWidth() && centerY <= parent.getHeight());
                }
                downIcon = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
