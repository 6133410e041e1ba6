// Stand-in for the launcher SDK: the phases of start-up, each of which adds task ids to a graph.
package com.taobao.android.launcher.config;

import com.taobao.android.job.core.DAGTaskChain;

/**
 * The app implements one method a phase. Phases with an isConcurrent flag are asked twice, once
 * for tasks that may run off the main thread (true) and once for the main thread (false).
 */
public interface Generator<T> {
    void genMainLaunch(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainAttach(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainAttachHead(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainAttachTail(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainSchemaWaked(DAGTaskChain<T> group);

    void genMainSchemaPushWaked(DAGTaskChain<T> group);

    void genMainColdLogin(DAGTaskChain<T> group);

    void genMainLogin(DAGTaskChain<T> group);

    void genMainLogout(DAGTaskChain<T> group);

    void genMainCreate(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainBootFinished(DAGTaskChain<T> group);

    void genMainAttachDebug(DAGTaskChain<T> group);

    void genMainForeground(DAGTaskChain<T> group);

    void genMainBackground(DAGTaskChain<T> group);

    void genMainIdle(DAGTaskChain<T> group);

    void genMainIdle5s(DAGTaskChain<T> group);

    void genMainIdle10s(DAGTaskChain<T> group);

    void genMainIdle15s(DAGTaskChain<T> group);

    void genMainIdle30s(DAGTaskChain<T> group);

    void genMainBackgroundDeepIdle(DAGTaskChain<T> group);

    void genMainFirstActivity(DAGTaskChain<T> group, boolean isConcurrent);

    void genMainBootHead(DAGTaskChain<T> group);

    void genWindmillAttach(DAGTaskChain<T> group);

    void genWindmillFirstActivity(DAGTaskChain<T> group);

    void genWindmillCreate(DAGTaskChain<T> group);

    void genChannelAttach(DAGTaskChain<T> group);

    void genUCAttach(DAGTaskChain<T> group);

    void genSafeModeAttach(DAGTaskChain<T> group);
}
