package com.alibaba.wireless.yasuo.launcher.impl;

import com.taobao.android.launcher.common.LauncherRuntime;
import com.taobao.android.launcher.common.Switches;

class TaskSwitches {
    private static final String SWITCH_TASK_OFF = ".dag_switch_task_off_";

    /**
     * The key is the prefix plus the task name: "init" gives ".dag_switch_task_off_init". The
     * Switches result for that key is returned negated, since the key marks the task as off.
     */
    static boolean isTaskSwitchOn(String taskName) {
        final boolean debuggable = LauncherRuntime.sDebuggable;
        final String taskOffKey = SWITCH_TASK_OFF + taskName;
        return !Switches.isSwitchOn(taskOffKey);
    }
}
