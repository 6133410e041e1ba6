// Stand-in for the launcher SDK: a named start-up task that runs with the Application and the launcher params.
package com.taobao.android.launcher.biz.task;

import android.app.Application;

import com.taobao.android.job.core.task.Task;
import com.taobao.android.launcher.common.LauncherParam;
import com.taobao.android.launcher.common.LauncherRuntime;

import java.util.HashMap;

/**
 * A task whose id is its tag. {@link #execute()} calls {@link #run} with
 * {@link LauncherRuntime#sApplication} and a fresh copy of the {@link LauncherParam} map.
 */
public abstract class TaggedTask extends Task<String, Void> {

    protected TaggedTask(String tag) {
        super(tag);
    }

    public String getTag() {
        return getId();
    }

    @Override
    public Void execute() {
        run(LauncherRuntime.sApplication, new HashMap<>(LauncherParam.getParams()));
        return null;
    }

    /** The task's work. */
    public abstract void run(Application application, HashMap<String, Object> params);
}
