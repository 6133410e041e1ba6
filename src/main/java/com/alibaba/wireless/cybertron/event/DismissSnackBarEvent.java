package com.alibaba.wireless.cybertron.event;

/**
 * Asks a page to dismiss its snack bar / float container. Types: {@link #TYPE_FLOAT} (1) and
 * {@link #TYPE_POPUP} (3).
 */
public class DismissSnackBarEvent {

    public static final int TYPE_FLOAT = 1;
    public static final int TYPE_POPUP = 3;

    private final int type;

    public DismissSnackBarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
