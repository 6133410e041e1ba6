/*
 * Counts, during app launch, how often each combination of name, key and thread is recorded, then
 * uploads the counts as a custom tracking event. A lazily created singleton registers an APM
 * listener in its constructor. record adds to a map, and the listener's event triggers sendData,
 * which serializes the map's values with fastjson and then clears the map. Both the map updates
 * and the upload run in runnables posted through the same handler from Handler_.
 */
package com.alibaba.wireless.util;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.watcher.ApmWatcher;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IApmEventListener;
import com.taobao.tao.log.TLog;

import java.util.HashMap;

public class MonitorAvfsManager {

    private static final String TAG = "MonitorAvfsManager";

    private final HashMap<String, AvfsMonitorBean> mAvfsRecodes = new HashMap<>();

    private MonitorAvfsManager() {
        registerLifecycleListener();
    }

    public static MonitorAvfsManager getInstance() {
        return Holder.INSTANCE;
    }

    private void registerLifecycleListener() {
        ApmManager.addApmEventListener(new IApmEventListener() {
            @Override
            public void onEvent(int event) {
                // 首个Activity启动时上报
                if (1 == event) {
                    sendData();
                }
            }
        });
    }

    public void record(final String avfsName, final String avfsKey, final String threadName) {
        // Once ApmWatcher.isLaunched is set, calls are ignored. Otherwise only calls on the main
        // thread, or on threads whose name starts with launcher-, are counted.
        if (ApmWatcher.isLaunched)
            return;
        if (!threadName.startsWith("launcher-") && Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                // The same name, key and thread always produce the same key, so repeats increment
                // one bean instead of adding entries.
                String cacheKey = AvfsMonitorBean.hashKey(avfsName, avfsKey, threadName);
                AvfsMonitorBean bean = mAvfsRecodes.get(cacheKey);
                if (bean == null) {
                    mAvfsRecodes.put(cacheKey, new AvfsMonitorBean(avfsName, avfsKey, threadName));
                } else {
                    bean.recordOnce();
                }
            }
        });
    }

    private void sendData() {
        if (mAvfsRecodes.isEmpty())
            return;
        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                try {
                    DataTrack.getInstance().customEvent("alibaba_launch", "avfs", JSON.toJSONString(mAvfsRecodes.values()), null,null);
                    // Clearing after the upload means a later event reports only what was recorded
                    // since.
                    mAvfsRecodes.clear();
                } catch (Exception e) {
                    TLog.loge(TAG, "sendData error: " + e);
                }
            }
        });
    }

    public static class AvfsMonitorBean {
        private String avfsName;
        private String avfsKey;
        private String threadName;
        /**
         * Starts at 1 because a bean is created by its first record.
         */
        private int count = 1;

        public AvfsMonitorBean(String avfsName, String avfsKey, String threadName) {
            this.avfsName = avfsName;
            this.avfsKey = avfsKey;
            this.threadName = threadName;
        }

        protected void recordOnce() {
            count++;
        }

        /**
         * Joins the three parts with $ and #, for example a$b#main.
         */
        protected static String hashKey(String avfsName, String avfsKey, String threadName) {
            return avfsName + "$" + avfsKey + "#" + threadName;
        }

        /**
         * fastjson serializes through these getters, so they decide the fields in the uploaded
         * JSON.
         */
        public String getAvfsName() {
            return avfsName;
        }

        public void setAvfsName(String avfsName) {
            this.avfsName = avfsName;
        }

        public String getAvfsKey() {
            return avfsKey;
        }

        public void setAvfsKey(String avfsKey) {
            this.avfsKey = avfsKey;
        }

        public String getThreadName() {
            return threadName;
        }

        public void setThreadName(String threadName) {
            this.threadName = threadName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private static class Holder {
        /**
         * Created on the first getInstance call through class initialization, so the listener is
         * registered once.
         */
        private static final MonitorAvfsManager INSTANCE = new MonitorAvfsManager();
    }
}
