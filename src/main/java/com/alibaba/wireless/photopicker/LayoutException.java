package com.alibaba.wireless.photopicker;

/**
 * Thrown when a picker view is given an item layout it cannot measure (only LinearLayout roots
 * are supported).
 */
public class LayoutException extends Exception {
    public LayoutException(String message) {
        super(message);
    }
}
