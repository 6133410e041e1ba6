package com.alibaba.lite;

import android.app.Application;

import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.wireless.container.msgsync.MsgSyncManager;
import com.taobao.android.job.core.DAGTaskExecutor;
import com.taobao.login4android.Login;
import com.taobao.monitor.adapter.common.TBAPMConstants;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** Test helper: Robolectric keeps static state between tests in one sandbox; this makes the next start a new one. */
public final class AppStarts {

    private AppStarts() {
    }

    /** Lets AppInitializer attach and init again, and forgets the launch tasks that ran. */
    public static void reset() throws Exception {
        for (String flag : new String[]{"initialized", "attached"}) {
            Field field = AppInitializer.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(AppInitializer.INSTANCE, false);
        }
        DAGTaskExecutor.reset();
        // A new process starts with the APM switch on (the idle-phase InitAPMSecondary turns it off).
        TBAPMConstants.open = true;
        // A new process has no red-dot data: the message sync's sources, and the answers to their
        // fetches, belong to the old one (the launch's ContainerInit registers new sources).
        Constructor<MsgSyncManager> sync = MsgSyncManager.class.getDeclaredConstructor();
        sync.setAccessible(true);
        Field instance = MsgSyncManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, sync.newInstance());
    }

    /** Starts the app again as a new process would: reset, the launch tasks' attach and init, then their posts. */
    public static void start(Application app) throws Exception {
        reset();
        AppInitializer.INSTANCE.attach(app);
        AppInitializer.INSTANCE.init();
        // A new process has no session: one an earlier test signed in survives in the login SDK's static state.
        Login.logout();
        ShadowLooper.idleMainLooper();
    }
}
