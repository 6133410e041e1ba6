// Stand-in for the Taopai SDK: a reference-counted image with its timestamp.
package com.taobao.taopai.media;

import com.taobao.taopai.ref.AtomicRefCounted;

public class TimedImage<T> extends AtomicRefCounted<T> {
    private long timestamp;

    public TimedImage(T image, Recycler<T> recycler) {
        super(image, recycler);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
