package com.alibaba.wireless.floatcell.anim;

/**
 * Posted on the default bus when a float cell's guide animation ends; code 1 means the cell flew
 * to its target view, targetId names that view.
 */
public class PopAnimationEvent {

    private final int code;
    private final String targetId;

    public PopAnimationEvent(int code, String targetId) {
        this.code = code;
        this.targetId = targetId;
    }

    public int getCode() {
        return code;
    }

    public String getTargetId() {
        return targetId;
    }
}
