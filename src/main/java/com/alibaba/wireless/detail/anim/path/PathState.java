package com.alibaba.wireless.detail.anim.path;

/** A point of an animation path with the animated view's size there. */
public class PathState {
    private final LineAction action;
    private final int width;
    private final int height;

    public PathState(LineAction action, int width, int height) {
        this.action = action;
        this.width = width;
        this.height = height;
    }

    public LineAction getAction() {
        return action;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
