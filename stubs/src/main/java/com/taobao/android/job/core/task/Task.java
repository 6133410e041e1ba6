// Stand-in for the launcher job SDK: a named unit of start-up work that the DAG executor runs once per execution.
package com.taobao.android.job.core.task;

/**
 * A task identified by its id. The executor calls {@link #execute()}; subclasses do the work.
 */
public abstract class Task<T, R> {

    private final T id;
    private volatile boolean immediately;

    protected Task(T id) {
        this.id = id;
    }

    public T getId() {
        return id;
    }

    /** Runs the task's work and returns its result (may be null). */
    public abstract R execute();

    /** Marks the task to run as soon as its dependencies allow, rather than being deferred. */
    public void shouldRunImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public boolean isRunImmediately() {
        return immediately;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
