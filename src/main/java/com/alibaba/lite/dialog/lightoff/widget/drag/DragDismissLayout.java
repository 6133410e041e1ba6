package com.alibaba.lite.dialog.lightoff.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page of the lite full-screen image viewer that lets the user drag its image down to close the
 * viewer. The drag, restore, dismiss and enter animations are those of the offer-detail viewer's
 * layout (com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout); this class only
 * gives them the lite viewer's own listener type, whose callbacks name this layout.
 */
public class DragDismissLayout extends com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout {

    /**
     * Progress callbacks of a drag or animation, 0 to 1. The callbacks that carry the layout are
     * handed on from the shared layout's listener to the lite-typed ones below.
     */
    public interface PullListener extends com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout.PullListener {
        void onEnterAnimStart(DragDismissLayout layout, View target);

        void onEnterAnimEnd(DragDismissLayout layout, View target, double progress);

        void onDragStart(DragDismissLayout layout, View target);

        /** @param needDismiss whether the release dismisses the viewer */
        void onDragRelease(DragDismissLayout layout, View target, boolean needDismiss, double progress);

        void onRestoreEnd(DragDismissLayout layout, View target, double progress);

        void onWillDismissEnd(DragDismissLayout layout, View target, double progress);

        void onDismissEnd(DragDismissLayout layout, View target, double progress);

        @Override
        default void onEnterAnimStart(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target) {
            onEnterAnimStart((DragDismissLayout) layout, target);
        }

        @Override
        default void onEnterAnimEnd(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target, double progress) {
            onEnterAnimEnd((DragDismissLayout) layout, target, progress);
        }

        @Override
        default void onDragStart(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target) {
            onDragStart((DragDismissLayout) layout, target);
        }

        @Override
        default void onDragRelease(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target, boolean needDismiss, double progress) {
            onDragRelease((DragDismissLayout) layout, target, needDismiss, progress);
        }

        @Override
        default void onRestoreEnd(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target, double progress) {
            onRestoreEnd((DragDismissLayout) layout, target, progress);
        }

        @Override
        default void onWillDismissEnd(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target, double progress) {
            onWillDismissEnd((DragDismissLayout) layout, target, progress);
        }

        @Override
        default void onDismissEnd(com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout layout, View target, double progress) {
            onDismissEnd((DragDismissLayout) layout, target, progress);
        }
    }

    public DragDismissLayout(Context context) {
        super(context);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPullListener(PullListener listener) {
        super.setPullListener(listener);
    }

    /** The lite listener set on this layout, or null (also when only a shared-type one was set). */
    @Override
    public PullListener getPullListener() {
        Object listener = super.getPullListener();
        return listener instanceof PullListener ? (PullListener) listener : null;
    }
}
