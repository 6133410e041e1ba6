/*
 * A DinamicX native text view that shows an integer and lowers it by one on each tick of a
 * HandlerTimer, stopping at zero. The timer follows the view's lifecycle. Attaching or becoming
 * visible starts it, becoming invisible pauses it, and detaching stops and drops it so that the
 * next start builds a new one. isTimerRunning makes repeated start calls do nothing while the
 * timer is already running.
 */
package com.alibaba.wireless.cybertron.dinamicx.widgetnode;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.android.dinamicx.view.DXNativeTextView;

public class CountDownTextView extends DXNativeTextView {

  private HandlerTimer mTimer;
  /**
   * Set on attach and detach but not read anywhere in this class.
   */
  protected boolean mHasWindowDetached = false;
  private boolean isTimerRunning = false;

  public CountDownTextView(Context context) {
    super(context);
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility != VISIBLE) {
      onTimerStop();
    } else {
      onTimerStart();
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == VISIBLE) {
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

  public void onTimerStart() {
    // Several callbacks can call this in a row, such as attach followed by a visibility change.
    // The flag keeps start from being called twice on a running timer.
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
      // Clearing mTimer makes the next onTimerStart build a fresh HandlerTimer instead of resuming
      // this one.
      mTimer.stop();
      mTimer = null;
      isTimerRunning = false;
    }
  }

  private void  onTicket(){
    try {
     // Text that is not a plain integer, such as "" or "5s", throws and is left as it is. "3"
     // becomes "2", and "0" stays "0".
     int number = Integer.parseInt(getText().toString());
      if (number>0){
        setText((number-1)+"");
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
