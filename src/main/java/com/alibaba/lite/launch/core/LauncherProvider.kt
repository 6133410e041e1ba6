/*
 * Resolves the task names produced by DefaultGenerator into Task instances for the launcher. All
 * tasks are built eagerly when the provider is created and kept in a read-only map keyed by name,
 * and each task receives that same name as its constructor argument. provideTask is a plain map
 * lookup, so on one provider every call with a given name returns the same instance, and an
 * unknown name yields null. Adding a task means writing its class, adding an entry here and naming
 * it in a DefaultGenerator phase; the key, the constructor argument and the generator's string
 * must match exactly.
 */
package com.alibaba.lite.launch.core

import com.alibaba.lite.launch.tasks.InitAPMSecondary
import com.alibaba.lite.launch.tasks.InitAPMTask
import com.alibaba.lite.launch.tasks.InitAccsTask
import com.alibaba.lite.launch.tasks.InitAgooTask
import com.alibaba.lite.launch.tasks.InitAliMemberTask
import com.alibaba.lite.launch.tasks.InitAliPrivacyTask
import com.alibaba.lite.launch.tasks.InitAliSdkTask
import com.alibaba.lite.launch.tasks.InitAusTask
import com.alibaba.lite.launch.tasks.InitChannelAccsTask
import com.alibaba.lite.launch.tasks.InitCookieTask
import com.alibaba.lite.launch.tasks.InitCyberTask
import com.alibaba.lite.launch.tasks.InitDeviceIdTask
import com.alibaba.lite.launch.tasks.InitHomeTask
import com.alibaba.lite.launch.tasks.InitImageSearchTask
import com.alibaba.lite.launch.tasks.InitMotuCrashTask
import com.alibaba.lite.launch.tasks.InitMtopSSRTask
import com.alibaba.lite.launch.tasks.InitMtopTask
import com.alibaba.lite.launch.tasks.InitNavNativeTriggerTask
import com.alibaba.lite.launch.tasks.InitNavTask
import com.alibaba.lite.launch.tasks.InitNetworkStrategyTask
import com.alibaba.lite.launch.tasks.InitNetworkTask
import com.alibaba.lite.launch.tasks.InitOrangeTask
import com.alibaba.lite.launch.tasks.InitPhaTask
import com.alibaba.lite.launch.tasks.InitPopWindowTask
import com.alibaba.lite.launch.tasks.InitPrivacyDoubleTask
import com.alibaba.lite.launch.tasks.InitSecurityManagerTask
import com.alibaba.lite.launch.tasks.InitTLogAccsTask
import com.alibaba.lite.launch.tasks.InitTLogTask
import com.alibaba.lite.launch.tasks.InitTNetTask
import com.alibaba.lite.launch.tasks.InitUserTrackTask
import com.alibaba.lite.launch.tasks.InitVRouterTask
import com.alibaba.lite.launch.tasks.InitValveBeforeTask
import com.alibaba.lite.launch.tasks.InitValveTask
import com.alibaba.lite.launch.tasks.InitWeex2Task
import com.alibaba.lite.launch.tasks.InitWindVaneTask
import com.alibaba.lite.launch.tasks.InitXStateTask
import com.taobao.android.job.core.task.Task
import com.taobao.android.job.core.task.TaskProvider

/**
 * The map holds 36 entries, one per task class imported above. Its keys cover every name
 * DefaultGenerator uses, including InitChannelAccsTask, which only the channel attach phase names.
 */
class LauncherProvider : TaskProvider<String, Void?> {
    /**
     * task container
     */
    private val mTasks: Map<String, Task<String, Void?>> = mapOf(
            "InitNavTask" to InitNavTask("InitNavTask"),
            "InitNavNativeTriggerTask" to InitNavNativeTriggerTask("InitNavNativeTriggerTask"),
            "InitSecurityManagerTask" to InitSecurityManagerTask("InitSecurityManagerTask"),
            "InitWindVaneTask" to InitWindVaneTask("InitWindVaneTask"),
            "InitNetworkTask" to InitNetworkTask("InitNetworkTask"),
            "InitMtopTask" to InitMtopTask("InitMtopTask"),
            "InitImageSearchTask" to InitImageSearchTask("InitImageSearchTask"),
            "InitCookieTask" to InitCookieTask("InitCookieTask"),
            "InitXStateTask" to InitXStateTask("InitXStateTask"),
            "InitTNetTask" to InitTNetTask("InitTNetTask"),
            "InitNetworkStrategyTask" to InitNetworkStrategyTask("InitNetworkStrategyTask"),
            "InitTLogTask" to InitTLogTask("InitTLogTask"),
            "InitAliSdkTask" to InitAliSdkTask("InitAliSdkTask"),
            "InitOrangeTask" to InitOrangeTask("InitOrangeTask"),
            "InitMotuCrashTask" to InitMotuCrashTask("InitMotuCrashTask"),
            "InitUserTrackTask" to InitUserTrackTask("InitUserTrackTask"),
            "InitAliMemberTask" to InitAliMemberTask("InitAliMemberTask"),
            "InitMtopSSRTask" to InitMtopSSRTask("InitMtopSSRTask"),
            "InitAccsTask" to InitAccsTask("InitAccsTask"),
            "InitChannelAccsTask" to InitChannelAccsTask("InitChannelAccsTask"),
            "InitAgooTask" to InitAgooTask("InitAgooTask"),
            "InitTLogAccsTask" to InitTLogAccsTask("InitTLogAccsTask"),
            "InitDeviceIdTask" to InitDeviceIdTask("InitDeviceIdTask"),
            "InitAPMTask" to InitAPMTask("InitAPMTask"),
            "InitPopWindowTask" to InitPopWindowTask("InitPopWindowTask"),
            "InitPrivacyDoubleTask" to InitPrivacyDoubleTask("InitPrivacyDoubleTask"),
            "InitCyberTask" to InitCyberTask("InitCyberTask"),
            "InitWeex2Task" to InitWeex2Task("InitWeex2Task"),
            "InitAPMSecondary" to InitAPMSecondary("InitAPMSecondary"),
            "InitAliPrivacyTask" to InitAliPrivacyTask("InitAliPrivacyTask"),
            "InitPhaTask" to InitPhaTask("InitPhaTask"),
            "InitHomeTask" to InitHomeTask("InitHomeTask"),
            "InitAusTask" to InitAusTask("InitAusTask"),
            "InitValveTask" to InitValveTask("InitValveTask"),
            "InitValveBeforeTask" to InitValveBeforeTask("InitValveBeforeTask"),
            "InitVRouterTask" to InitVRouterTask("InitVRouterTask")
    )

    /**
     * Example: provideTask("InitMtopTask") returns the InitMtopTask built with that name, while
     * provideTask("InitMtop") returns null because keys match only exact, case-sensitive strings.
     */
    override fun provideTask(taskName: String): Task<String, Void?>? {
        // mapOf builds the map once at construction, so a task named in several phases, such as
        // InitMotuCrashTask or InitUserTrackTask, is served as one shared object rather than a
        // fresh one per phase.
        return this.mTasks[taskName]
    }
}
