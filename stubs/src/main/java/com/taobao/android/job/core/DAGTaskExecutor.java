// Stand-in for the launcher job SDK: runs a DAGTaskChain synchronously on the calling thread in dependency order.
package com.taobao.android.job.core;

import android.util.Log;

import com.taobao.android.job.core.task.Task;
import com.taobao.android.job.core.task.TaskProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the tasks of a graph one after another on the calling thread. A task runs once all tasks
 * declared before it have run; among ready tasks, the one named first in the graph runs first, so
 * tasks with no order run in insertion order. A task that throws is recorded in {@link #FAILED}
 * and counts as done, so the tasks after it still run. Every id that ran (or was tried) is
 * appended to {@link #EXECUTED} in order; ids the provider does not know go to {@link #UNKNOWN}.
 */
public final class DAGTaskExecutor {

    private static final String TAG = "DAGTaskExecutor";

    /** Ids of the tasks run so far in this process, in the order they ran. */
    public static final List<Object> EXECUTED = Collections.synchronizedList(new ArrayList<>());
    /** Tasks that threw, as "id: exception". */
    public static final List<String> FAILED = Collections.synchronizedList(new ArrayList<>());
    /** Ids no task was provided for. */
    public static final List<Object> UNKNOWN = Collections.synchronizedList(new ArrayList<>());

    private DAGTaskExecutor() {
    }

    /** Forgets what was recorded (for tests). */
    public static void reset() {
        EXECUTED.clear();
        FAILED.clear();
        UNKNOWN.clear();
    }

    /**
     * Runs the graph and returns the ids in the order they ran.
     *
     * @throws IllegalStateException when the declared pairs form a cycle (nothing of the cycle runs)
     */
    public static <T, R> List<T> execute(DAGTaskChain<T> chain, TaskProvider<T, R> provider) {
        List<T> order = sort(chain);
        for (T id : order) {
            Task<T, R> task = provider == null ? null : provider.provideTask(id);
            if (task == null) {
                UNKNOWN.add(id);
                Log.w(TAG, "no task for id " + id);
                continue;
            }
            EXECUTED.add(id);
            try {
                task.execute();
            } catch (Throwable t) {
                FAILED.add(id + ": " + t);
                Log.e(TAG, "task " + id + " failed", t);
            }
        }
        return order;
    }

    /** The run order: a topological order that prefers earlier-named ids. */
    public static <T> List<T> sort(DAGTaskChain<T> chain) {
        List<T> ids = chain.getTaskIds();
        List<T> order = new ArrayList<>(ids.size());
        Set<T> done = new HashSet<>();
        while (order.size() < ids.size()) {
            T next = null;
            for (T id : ids) {
                if (!done.contains(id) && done.containsAll(chain.getPredecessors(id))) {
                    next = id;
                    break;
                }
            }
            if (next == null) {
                List<T> left = new ArrayList<>(ids);
                left.removeAll(done);
                throw new IllegalStateException("task order has a cycle among " + left);
            }
            done.add(next);
            order.add(next);
        }
        return order;
    }
}
