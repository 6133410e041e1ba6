package com.alibaba.wireless.detail.anim.path;

/** One step of an animation path: move to (0), line to (1) or quadratic curve to (2) the point (mX, mY). */
public class LineAction {
    public float mX;
    public float mY;
    public float mContorl0X;
    public float mContorl0Y;
    private final int operation;

    public LineAction(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
