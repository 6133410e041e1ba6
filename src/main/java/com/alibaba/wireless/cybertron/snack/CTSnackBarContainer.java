/*
 * A FrameLayout that watches the touches going to its children and reports an upward swipe to its
 * ISlideListener. While a listener is set it never intercepts, so children still receive every
 * event. Without a listener it falls back to the default FrameLayout behaviour.
 */
package com.alibaba.wireless.cybertron.snack;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CTSnackBarContainer extends FrameLayout {

    public void setListener(ISlideListener listener) {
        this.listener = listener;
    }

    private ISlideListener listener;

    public CTSnackBarContainer(Context context) {
        super(context);
    }

    public CTSnackBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTSnackBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN; they are reset to 0 after each ACTION_UP.
     */
    PointF downPoint = new PointF();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getAction() & ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.x = ev.getRawX();
                    downPoint.y = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Screen Y grows downward, so a negative difference means the finger moved up.
                    // Example: down at y=400 and up at y=320 gives -80, which is over 50, so
                    // slideOut fires.
                    float currentX = ev.getRawX();
                    float currentY = ev.getRawY();
                    // An upward swipe of more than 50px slides the bar out
                    if (currentY - downPoint.y < 0 &&
                            (Math.abs(currentY - downPoint.y) > 50)) {
                        listener.slideOut();
                    }
                    downPoint.x = 0;
                    downPoint.y = 0;
                    break;
                default:
                    break;
            }
            // Returning false keeps the gesture flowing to the children; the container only
            // observes it.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void render(String icon) {
    }
}
