// Stand-in for the launcher SDK: a tagged task that does its work at most once per process.
package com.taobao.android.launcher.biz.task;

import java.util.concurrent.atomic.AtomicBoolean;

/** Later executions after the first are no-ops, even if the first one threw. */
public abstract class OneTimeTask extends TaggedTask {

    private final AtomicBoolean done = new AtomicBoolean(false);

    protected OneTimeTask(String tag) {
        super(tag);
    }

    public boolean hasRun() {
        return done.get();
    }

    @Override
    public Void execute() {
        if (done.compareAndSet(false, true)) {
            return super.execute();
        }
        return null;
    }
}
