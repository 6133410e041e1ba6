// Stand-in for the Taopai SDK: a value with a reference count; the recycler runs when the last
// reference is released.
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicRefCounted<T> {
    public interface Recycler<T> {
        void recycle(AtomicRefCounted<T> ref, int flags);
    }

    private final T value;
    private final Recycler<T> recycler;
    private final AtomicInteger count = new AtomicInteger(1);

    public AtomicRefCounted(T value, Recycler<T> recycler) {
        this.value = value;
        this.recycler = recycler;
    }

    public T get() {
        return value;
    }

    public void addRef() {
        count.incrementAndGet();
    }

    public void release() {
        if (count.decrementAndGet() == 0 && recycler != null) {
            recycler.recycle(this, 0);
        }
    }
}
