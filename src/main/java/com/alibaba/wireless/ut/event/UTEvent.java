package com.alibaba.wireless.ut.event;

/**
 * One tracking notice posted through UTEventCenter: a numeric type and its data. Type 5000 carries
 * the hash code (Integer) of a component that has been exposed.
 */
public class UTEvent<T> {

    private final int type;
    private final T data;

    public UTEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UTEvent{type=" + type + ", data=" + data + "}";
    }
}
