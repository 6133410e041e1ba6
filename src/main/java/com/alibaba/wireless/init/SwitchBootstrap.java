package com.alibaba.wireless.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.spacex.SpacexService;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;

/**
 *
 * 冷启动开关配置
 */
public class SwitchBootstrap {

    public static String sSpacexQualityGroup = "com.alibaba.wireless.quality";

    /**
     * The holder class creates the singleton on the first getInstance call, with class-loading
     * thread safety.
     */
    private static class SwitchBootstrapInstance {
        private static final SwitchBootstrap single = new SwitchBootstrap();
    }

    private SwitchBootstrap() {}

    public static SwitchBootstrap getInstance() {
        return SwitchBootstrapInstance.single;
    }

    public boolean useYasuoBootstrap(Context context) {
        // Only a positive stored value enables it, so -1 from clear() reads as off.
        return getYasuoBootstrap(context) > 0 ? true : false;
    }

    public void fetch(Context context) {
        // 获取冷启动数据
        try {
            SpacexService spacexService = SpacexServiceSupport.instance();
            JSONObject switchConfigs = (JSONObject) spacexService.getData(sSpacexQualityGroup, "yasuo_bootstrap");
            // A missing config keeps the stored value. Any exception, including a wrong type, is
            // swallowed the same way.
            if (switchConfigs == null) {
                return;
            }

            Integer yasuoBootstrap96 = switchConfigs.getInteger("useYasuoBootstrap96");
            if (yasuoBootstrap96 != null) {
                // Seconds modulo 10 gives 0 to 9, so the value acts as a rollout in tenths. For
                // example, 3 stores 1 when the last digit of the second is 0, 1 or 2. A value of 0
                // or less always stores 0, and 10 or more always stores 1.
                int switchValue = ((System.currentTimeMillis() / 1000) % 10) < yasuoBootstrap96 ? 1 : 0;
                updateYasuoBootstrap(context, switchValue);
            }
        } catch (Exception e) {
        }
    }

    // switch put into SS, 0: do not use yasuo bootStrap, 1:use yasuo bootstrap, -1:has not set yet.
    private void updateYasuoBootstrap(Context context, int switchValue) {
        SharedPreferences sp = context.getSharedPreferences("launcherSP",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("yasuo_bootstrap", switchValue);
        // commit writes synchronously, so the value is persisted before this returns.
        editor.commit();
    }

    // "yasuo_bootstrap" default value is 1.
    private int getYasuoBootstrap(Context context) {
        // switch put into SS, 0: do not use yasuo bootStrap, 1:use yasuo bootstrap, -1:has not set yet.
        SharedPreferences sp = context.getSharedPreferences("launcherSP",
                Context.MODE_PRIVATE);
        return sp.getInt("yasuo_bootstrap", 1);
    }

    public void clear(Context context) {
        // set yasuo_bootstrap to -1, which means has not set yet.
        updateYasuoBootstrap(context, -1);
    }

    public void forceYasuo(Context context) {
        // set yasuo_bootstrap to 1.
        updateYasuoBootstrap(context, 1);
    }
}
