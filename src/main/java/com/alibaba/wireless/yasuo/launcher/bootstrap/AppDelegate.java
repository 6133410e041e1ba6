package com.alibaba.wireless.yasuo.launcher.bootstrap;

import android.app.Application;
import android.util.Log;

import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.DAGTaskExecutor;
import com.taobao.android.job.core.task.TaskProvider;
import com.taobao.android.launcher.common.LauncherRuntime;
import com.taobao.android.launcher.config.Generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the app's start-up phases for the current process. For each phase a fresh graph is asked
 * from the {@link Generator} (phases with a concurrency flag are asked with true, then false, into
 * the same graph), its task ids are resolved through the {@link TaskProvider}, and the tasks run
 * synchronously on the calling thread in the order the graph declares.
 *
 * <ul>
 * <li>main process, {@link #attachBaseContext}: MainAttachHead, MainAttach, MainAttachTail;</li>
 * <li>channel process, {@link #attachBaseContext}: ChannelAttach;</li>
 * <li>main process, {@link #onCreate}: MainLaunch, MainCreate, MainBootFinished,
 * MainFirstActivity, MainIdle;</li>
 * <li>main process, {@link #onSchemaWaked}: MainSchemaWaked.</li>
 * </ul>
 * Other processes run no phase.
 */
public class AppDelegate {

    private static final String TAG = "AppDelegate";

    private final Application application;
    private final Options options;
    private final TaskProvider<String, ?> provider;
    private final Generator<String> generator;
    private final List<String> phases = Collections.synchronizedList(new ArrayList<>());

    AppDelegate(Application application, Options options, TaskProvider<String, ?> provider,
            Generator<String> generator) {
        this.application = application;
        this.options = options;
        this.provider = provider;
        this.generator = generator;
    }

    public Application getApplication() {
        return application;
    }

    public Options getOptions() {
        return options;
    }

    /** Names of the phases run so far, in order (e.g. "MainAttachHead"). */
    public List<String> getPhasesRun() {
        synchronized (phases) {
            return new ArrayList<>(phases);
        }
    }

    public boolean isMainProcess() {
        return LauncherRuntime.isMainProcess();
    }

    public boolean isChannelProcess() {
        return LauncherRuntime.isChannelProcess();
    }

    public void attachBaseContext(Application app) {
        if (app != null) {
            LauncherRuntime.sApplication = app;
        }
        if (isMainProcess()) {
            run("MainAttachHead", (g, c) -> generator.genMainAttachHead(g, c));
            run("MainAttach", (g, c) -> generator.genMainAttach(g, c));
            run("MainAttachTail", (g, c) -> generator.genMainAttachTail(g, c));
        } else if (isChannelProcess()) {
            run("ChannelAttach", (g, c) -> {
                if (!c) {
                    generator.genChannelAttach(g);
                }
            });
        }
    }

    public void onCreate() {
        if (!isMainProcess()) {
            return;
        }
        run("MainLaunch", (g, c) -> generator.genMainLaunch(g, c));
        run("MainCreate", (g, c) -> generator.genMainCreate(g, c));
        run("MainBootFinished", (g, c) -> {
            if (!c) {
                generator.genMainBootFinished(g);
            }
        });
        run("MainFirstActivity", (g, c) -> generator.genMainFirstActivity(g, c));
        run("MainIdle", (g, c) -> {
            if (!c) {
                generator.genMainIdle(g);
            }
        });
    }

    public void onSchemaWaked() {
        if (!isMainProcess()) {
            return;
        }
        run("MainSchemaWaked", (g, c) -> {
            if (!c) {
                generator.genMainSchemaWaked(g);
            }
        });
    }

    private interface Phase {
        void generate(DAGTaskChain<String> group, boolean isConcurrent);
    }

    private void run(String name, Phase phase) {
        phases.add(name);
        DAGTaskChain<String> chain = new DAGTaskChain<>();
        phase.generate(chain, true);
        phase.generate(chain, false);
        if (chain.isEmpty()) {
            return;
        }
        Log.d(TAG, "phase " + name + ": " + chain.getTaskIds());
        DAGTaskExecutor.execute(chain, provider);
    }
}
