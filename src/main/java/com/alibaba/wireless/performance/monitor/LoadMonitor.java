/*
 * Starts the single home monitor when the app launches. It applies an on/off switch cached in the
 * default SharedPreferences, records the app-start stage, and hooks launch-interactive and
 * page-change callbacks to the HomeLoadMonitorModel. The switch is refreshed by a remote-config
 * listener registered in the static initializer. That listener only saves the new value, so the
 * value takes effect at the next onAppStart.
 */
package com.alibaba.wireless.performance.monitor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.init.interactive.InteractiveCallback;
import com.alibaba.wireless.init.interactive.LaunchInteractiveManager;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.OrangeConfigWrapper;
import com.taobao.application.common.impl.ApmImpl;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class LoadMonitor {

    private static final String ORANGE_CONFIG = "load_monitor_config";
    private static final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppUtil.getApplication());

    /**
     * Building the instance also builds its HomeLoadMonitorModel, whose constructor refreshes the
     * lifecycle id in DataTrackHelper.
     */
    private static final LoadMonitor sInstance = new LoadMonitor();

    private static final OConfigListener sLoadMonitorConfigListener = new OConfigListener() {

        @Override
        public void onConfigUpdate(String configType, Map<String, String> values) {
            if (ORANGE_CONFIG.equals(configType)) {
                try {
                    // Reads the "homeLoadMonitor" key with a default of "true" and stores it under
                    // the namespace name. initConfig treats only the exact string "true" as
                    // enabled, so any other stored value turns collection off.
                    String config = OrangeConfigWrapper.getInstance().getConfig(ORANGE_CONFIG, "homeLoadMonitor", "true");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(ORANGE_CONFIG, config);
                    editor.commit();
                } catch (Throwable e) {
                    Log.e("", e.toString());
                }
            }
        }
    };

    public static LoadMonitor getInstance() {
        return sInstance;
    }

    private final HomeLoadMonitorModel mHomeAbstractLoadMonitorModel = new HomeLoadMonitorModel();

    static {
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_CONFIG}, sLoadMonitorConfigListener, true);
    }

    public void onAppStart() {

        // The switch is applied first so that, when collection is disabled, even the app-start
        // stage is not recorded.
        getInstance().initConfig();
        mHomeAbstractLoadMonitorModel.onAppStart();
        // The callback finishes the shared "onPageCreate" span once launch becomes interactive.
        // The other two callbacks do nothing.
        LaunchInteractiveManager.getInstance().addListenerWhenInteractive(new InteractiveCallback() {
            @Override
            public void onLaunchInteractive() {
                mHomeAbstractLoadMonitorModel.onLaunchInteractive();
            }

            @Override
            public void onLaunchCompleted() {

            }

            @Override
            public void onLaunchSKIInteractive() {

            }
        });
        // Registering the model as a page listener routes onPageChanged stage codes into the same
        // collect path.
        ApmImpl.instance().addPageListener(mHomeAbstractLoadMonitorModel);
    }

    public LoadMonitorModel getHomeMonitor() {
        return mHomeAbstractLoadMonitorModel;
    }

    private void initConfig() {
        try {
            // A missing key defaults to "true", so collection stays on until a config value has
            // been saved.
            String config = sp.getString(ORANGE_CONFIG, "true");
            getHomeMonitor().enableCollect("true".equals(config));
        } catch (Throwable e) {
            Log.e("", e.toString());
        }
    }

}
