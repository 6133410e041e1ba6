package com.alibaba.lite.dialog.lightoff.widget.drag;

import android.graphics.Rect;

/**
 * Drag-to-dismiss behaviour of a page of the lite full-screen image viewer: where its content
 * starts on screen (for the enter/exit animation), the pull listener, and the enter/exit
 * animations. Implemented by the viewer's reuse components.
 */
public interface IFrameDragBehavior {
    void setContentInitScreenLocation(Rect rect);

    void setDragPullListener(DragDismissLayout.PullListener listener);

    void startEnterAnimation();

    /** @return whether an exit animation was started (the caller then waits for it). */
    boolean startExitAnimation();
}
