/*
 * Text view whose number drops by one on each HandlerTimer tick; the timer starts when the view is
 * attached or shown and pauses when it is hidden. Window detach stops and drops the timer, so the
 * next start builds a new one, and isTimerRunning keeps repeated starts from restarting a running
 * timer.
 */
package com.alibaba.wireless.cyber.v2.dx.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.android.dinamicx.view.DXNativeTextView;

public class CountDownTextView extends DXNativeTextView {

    private HandlerTimer mTimer;

    protected boolean mHasWindowDetached = false;

    private boolean isTimerRunning = false;

    public CountDownTextView(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            onTimerStop();
        } else {
            onTimerStart();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            onTimerStart();
        } else {
            onTimerStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHasWindowDetached = false;
        onTimerStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHasWindowDetached = true;
        onTimerDestroy();
    }

    /**
     * Resumes the paused timer or creates one on first use. A call while running returns at once,
     * which matters because attach, both visibility callbacks and the widget node's render all
     * call this.
     */
    public void onTimerStart() {
        if (isTimerRunning) {
            return;
        }

        if (mTimer != null) {
            isTimerRunning = true;
            mTimer.start();
        } else {
            mTimer = new HandlerTimer(new Runnable() {
                @Override
                public void run() {
                    onTicket();
                }
            });
            isTimerRunning = true;
            mTimer.start();
        }
    }

    protected void onTimerStop() {
        if (mTimer != null) {
            isTimerRunning = false;
            mTimer.pause();
        }
    }

    protected void onTimerDestroy() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
            isTimerRunning = false;
        }
    }

    /**
     * Parses the shown text as an int and writes it back one lower while it is above zero, e.g.
     * "3" becomes "2". At "0" the text stays, and non-numeric text throws inside the try and is
     * only printed.
     */
    private void onTicket() {
        try {
            String text = getText().toString();
            int ticket = Integer.parseInt(text);
            if (ticket > 0) {
                CharSequence t = (--ticket) + "";
                setText(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
