/*
 * Declares which startup tasks run in each launch phase by adding task names to the DAGTaskChain
 * the launcher passes in. LauncherProvider later maps each name to its Task object, so every name
 * here must be a key there. Phases that take isConcurrent add tasks only when it is false and the
 * group is non-null; the other phases need only a non-null group, and many add nothing. Most tasks
 * are independent initial tasks, and ordering comes only from createTaskPair and the
 * beginWith/then chain.
 */
package com.alibaba.lite.launch.core

import com.taobao.android.job.core.DAGTaskChain
import com.taobao.android.launcher.config.Generator

class DefaultGenerator : Generator<String> {

    /**
     * With isConcurrent true or a null group, this phase contributes no tasks.
     */
    override fun genMainLaunch(group: DAGTaskChain<String>?, isConcurrent: Boolean) {
        if (!isConcurrent && null != group) {
            group.createInitialTask("InitSecurityManagerTask")
            group.createInitialTask("InitNetworkStrategyTask")
            group.createInitialTask("InitTNetTask")
        }
    }

    override fun genMainAttach(group: DAGTaskChain<String>?, isConcurrent: Boolean) {

    }

    override fun genMainAttachHead(group: DAGTaskChain<String>?, isConcurrent: Boolean) {
        if (!isConcurrent && null != group) {
            group.createInitialTask("InitAPMTask")
            group.createInitialTask("InitUserTrackTask")

            group.createInitialTask("InitValveBeforeTask")
            group.createInitialTask("InitAliSdkTask")
            group.createInitialTask("InitOrangeTask")
            group.createInitialTask("InitCookieTask")

            group.createInitialTask("InitNetworkTask")

            group.createInitialTask("InitImageSearchTask")
            group.createInitialTask("InitCyberTask")

            // Each pair names a task and then the task that depends on it. InitXStateTask
            // therefore waits for both InitNetworkTask and InitCookieTask, and InitMtopTask waits
            // for InitXStateTask, so Mtop starts only after all three.
            group.createTaskPair("InitNetworkTask", "InitXStateTask")
            group.createTaskPair("InitCookieTask", "InitXStateTask")
            group.createTaskPair("InitXStateTask", "InitMtopTask")

            group.createInitialTask("InitHomeTask")

            group.createInitialTask("InitVRouterTask")
        }
    }

    override fun genMainAttachTail(group: DAGTaskChain<String>?, isConcurrent: Boolean) {
        // Same guard as genMainLaunch. InitMotuCrashTask is also named in the channel and UC
        // attach phases, always by the same string.
        if (!isConcurrent && null != group) {
            group.createInitialTask("InitMotuCrashTask")
            group.createInitialTask("InitTLogTask")
            group.createInitialTask("InitWindVaneTask")

            group.createInitialTask("InitNavTask")
            group.createInitialTask("InitNavNativeTriggerTask")

            group.createInitialTask("InitMtopSSRTask")

            group.createInitialTask("InitDeviceIdTask")

            group.createInitialTask("InitPrivacyDoubleTask")
        }
    }

    override fun genMainSchemaWaked(group: DAGTaskChain<String>?) {
    }

    override fun genMainSchemaPushWaked(group: DAGTaskChain<String>?) {

    }

    override fun genMainColdLogin(group: DAGTaskChain<String>?) {
    }

    override fun genMainLogin(group: DAGTaskChain<String>?) {
    }

    override fun genMainLogout(group: DAGTaskChain<String>?) {
    }

    override fun genMainCreate(group: DAGTaskChain<String>?, isConcurrent: Boolean) {
        if (!isConcurrent && null != group) {
            group.createInitialTask("InitAliMemberTask")
            group.createInitialTask("InitPopWindowTask")
        }
    }

    override fun genMainBootFinished(group: DAGTaskChain<String>?) {
        // This phase has no isConcurrent flag, so it only needs a non-null group.
        group ?: return
        group.createInitialTask("InitValveTask")
        // InitAccsTask heads the chain and both InitTLogAccsTask and InitAgooTask follow it, while
        // InitValveTask has no dependency on the chain.
        group.beginWith("InitAccsTask")
                .then("InitTLogAccsTask", "InitAgooTask")
    }

    override fun genMainAttachDebug(group: DAGTaskChain<String>?) {

    }

    override fun genMainForeground(group: DAGTaskChain<String>?) {

    }

    override fun genMainBackground(group: DAGTaskChain<String>?) {
    }

    override fun genMainIdle(group: DAGTaskChain<String>?) {
        group ?: return
        group.createInitialTask("InitAPMSecondary")
        group.createInitialTask("InitAliPrivacyTask")

        group.createInitialTask("InitWeex2Task")
    }

    override fun genMainIdle5s(group: DAGTaskChain<String>?) {
    }

    override fun genMainIdle10s(group: DAGTaskChain<String>?) {
    }

    override fun genMainIdle15s(group: DAGTaskChain<String>?) {
    }

    override fun genMainIdle30s(group: DAGTaskChain<String>?) {
    }

    override fun genMainBackgroundDeepIdle(group: DAGTaskChain<String>?) {

    }

    override fun genMainFirstActivity(group: DAGTaskChain<String>?, isConcurrent: Boolean) {
        if (!isConcurrent && null != group) {
            group.createInitialTask("InitAusTask")
            group.createInitialTask("InitPhaTask")
        }
    }

    override fun genMainBootHead(group: DAGTaskChain<String>?) {
    }

    override fun genWindmillAttach(group: DAGTaskChain<String>?) {
    }

    override fun genWindmillFirstActivity(group: DAGTaskChain<String>?) {

    }

    override fun genWindmillCreate(group: DAGTaskChain<String>?) {
    }

    /**
     * This alternate attach phase builds a flat set of initial tasks with no pairs. Unlike
     * genMainAttachHead, InitXStateTask here has no ordering against the cookie and network tasks.
     */
    override fun genChannelAttach(group: DAGTaskChain<String>?) {
        group ?: return
        group.createInitialTask("InitUserTrackTask")
        group.createInitialTask("InitChannelAccsTask")
        group.createInitialTask("InitCookieTask")
        group.createInitialTask("InitNetworkTask")
        group.createInitialTask("InitSecurityManagerTask")
        group.createInitialTask("InitNetworkStrategyTask")
        group.createInitialTask("InitXStateTask")
        group.createInitialTask("InitMotuCrashTask")
    }

    override fun genUCAttach(group: DAGTaskChain<String>?) {
        group ?: return
        group.createInitialTask("InitMotuCrashTask")
    }

    override fun genSafeModeAttach(group: DAGTaskChain<String>?) {
    }
}
