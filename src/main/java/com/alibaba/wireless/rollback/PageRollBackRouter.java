package com.alibaba.wireless.rollback;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.container.lifecycle.ActivityLifecycleManager;
import com.alibaba.wireless.container.lifecycle.ActivityModule;

import java.util.List;

/**
 * Reads and unwinds the page stack that ActivityLifecycleManager records: the stack is listed
 * oldest first by activity name, and navigating to a page finishes every page above its newest
 * instance.
 */
public class PageRollBackRouter {
    private static final PageRollBackRouter INSTANCE = new PageRollBackRouter();

    public static PageRollBackRouter getInstance() {
        return INSTANCE;
    }

    /** The activity names of the live pages, oldest first, as a JSON array. */
    public String getPagesStack() {
        JSONArray stack = new JSONArray();
        for (ActivityModule module : ActivityLifecycleManager.getActivityModuleReference()) {
            if (module.getActivityWeakReference().get() != null) {
                stack.add(module.getActivityName());
            }
        }
        return stack.toJSONString();
    }

    /** Finishes the pages above the newest page named {@code pageName}; false if none is live. */
    public boolean navnTo(String pageName) {
        List<ActivityModule> modules = ActivityLifecycleManager.getActivityModuleReference();
        String name = pageName.trim();
        for (int i = modules.size() - 1; i >= 0; i--) {
            ActivityModule module = modules.get(i);
            if (name.equals(module.getActivityName()) && module.getActivityWeakReference().get() != null) {
                for (int j = modules.size() - 1; j > i; j--) {
                    Activity above = modules.get(j).getActivityWeakReference().get();
                    if (above != null) {
                        above.finish();
                    }
                }
                return true;
            }
        }
        return false;
    }
}
