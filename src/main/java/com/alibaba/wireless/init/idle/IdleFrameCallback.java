package com.alibaba.wireless.init.idle;

import android.view.Choreographer;

/**
 * Runs a task once the main thread has gone quiet: it watches the frames and, after
 * IDLE_FRAMES frames in a row that each came within SMOOTH_FRAME_NANOS of the last (nothing
 * blocked the thread), runs the task. If the thread never settles, the task runs anyway once
 * MAX_WAIT_NANOS have passed since the start time given to the constructor.
 * Post it with Choreographer.getInstance().postFrameCallback(callback); it reposts itself until
 * the task has run.
 */
public class IdleFrameCallback implements Choreographer.FrameCallback {

    /** A frame gap up to this long (two 60 Hz frames) counts as an idle frame. */
    static final long SMOOTH_FRAME_NANOS = 34_000_000L;
    /** Idle frames in a row needed before the task runs. */
    static final int IDLE_FRAMES = 3;
    /** Longest wait from the start time before the task runs regardless. */
    static final long MAX_WAIT_NANOS = 5_000_000_000L;

    /**
     * A task with a name of its own for the idle run; it is also a Runnable, so either form can be
     * handed to the constructor.
     */
    public interface IdleRunCallback extends Runnable {
        void onIdleRun();

        @Override
        default void run() {
            onIdleRun();
        }
    }

    private final long startTimeNanos;
    private final Runnable task;
    private long lastFrameNanos = -1;
    private int idleFrames;
    private boolean done;

    public IdleFrameCallback(long startTimeNanos, Runnable task) {
        this.startTimeNanos = startTimeNanos;
        this.task = task;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (done) {
            return;
        }
        if (lastFrameNanos >= 0 && frameTimeNanos - lastFrameNanos <= SMOOTH_FRAME_NANOS) {
            idleFrames++;
        } else if (lastFrameNanos >= 0) {
            idleFrames = 0;
        }
        lastFrameNanos = frameTimeNanos;
        if (idleFrames >= IDLE_FRAMES || frameTimeNanos - startTimeNanos >= MAX_WAIT_NANOS) {
            done = true;
            if (task != null) {
                task.run();
            }
            return;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Whether the task has already run. */
    public boolean isDone() {
        return done;
    }
}
