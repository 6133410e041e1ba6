// Stand-in for the launcher job SDK: collects task ids and their "runs before" pairs into a graph.
package com.taobao.android.job.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A graph of task ids. Ids keep the order in which they were first named; each id maps to the ids
 * that must run before it. {@link DAGTaskExecutor} runs the graph.
 */
public class DAGTaskChain<T> {

    private final Map<T, Set<T>> predecessors = new LinkedHashMap<>();

    /** Adds a task with no declared order. Adding an id twice keeps its first place. */
    public DAGTaskChain<T> createInitialTask(T id) {
        node(id);
        return this;
    }

    /** Declares that {@code before} runs before {@code after}; both are added when new. */
    public DAGTaskChain<T> createTaskPair(T before, T after) {
        node(before);
        node(after).add(before);
        return this;
    }

    /** Starts a chain: the given tasks, each of which later {@code then} steps follow. */
    @SafeVarargs
    public final Chain<T> beginWith(T... ids) {
        List<T> head = new ArrayList<>();
        for (T id : ids) {
            node(id);
            head.add(id);
        }
        return new Chain<>(this, head);
    }

    private Set<T> node(T id) {
        if (id == null) {
            throw new IllegalArgumentException("task id is null");
        }
        Set<T> set = predecessors.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            predecessors.put(id, set);
        }
        return set;
    }

    /** The ids in the order they were first named. */
    public List<T> getTaskIds() {
        return Collections.unmodifiableList(new ArrayList<>(predecessors.keySet()));
    }

    /** The ids that must run before {@code id} (empty when none or unknown). */
    public Set<T> getPredecessors(T id) {
        Set<T> set = predecessors.get(id);
        return set == null ? Collections.<T>emptySet() : Collections.unmodifiableSet(set);
    }

    public boolean isEmpty() {
        return predecessors.isEmpty();
    }

    /** One step of a {@code beginWith(...).then(...)} chain. */
    public static final class Chain<T> {
        private final DAGTaskChain<T> graph;
        private final List<T> last;

        Chain(DAGTaskChain<T> graph, List<T> last) {
            this.graph = graph;
            this.last = last;
        }

        /** Each given task runs after every task of the previous step. */
        @SafeVarargs
        public final Chain<T> then(T... ids) {
            List<T> next = new ArrayList<>();
            for (T id : ids) {
                for (T before : last) {
                    graph.createTaskPair(before, id);
                }
                graph.node(id);
                next.add(id);
            }
            return new Chain<>(graph, next);
        }
    }
}
