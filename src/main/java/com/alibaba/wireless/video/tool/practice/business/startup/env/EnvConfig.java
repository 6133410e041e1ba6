/*
 * Selects the server environment from an integer stored in preferences (release 0, pre-release 1,
 * daily 2, defaulting to release). EnvProperties builds the matching properties object once and
 * caches it for the process, so a stored change only takes effect after the process restarts.
 * switchEnvConfig offers the choice in a dialog, saves it and kills the process; switchConfig only
 * saves it.
 */
package com.alibaba.wireless.video.tool.practice.business.startup.env;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.video.tool.practice.common.sp.PreferencesUtils;

public class EnvConfig {
    private static final String ENV_KEY = "env_index_key";

    public static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    public static final int ENV_DAILY = 2;

    public enum LocalEnv {
        Daily,PreRelease,Release,
    }

    /**
     * Cached after the first EnvProperties call and never reset in this class.
     */
    private static IEnvProperties mEnvProperties;

    public static IEnvProperties EnvProperties() {
        if (mEnvProperties == null) {
            // With no stored value the default is release.
            int env = PreferencesUtils.getInt(AppUtil.getApplication(), ENV_KEY, ENV_RELEASE);
            switch (env) {
                case ENV_DAILY:
                    // daily leaves the properties unset
                    break;
                case ENV_PRE:
                    mEnvProperties = new PreReleaseEnv();
                    break;
                // Release and any unknown stored value both map to the release properties.
                default:
                    mEnvProperties = new ReleaseEnv();
                    break;
            }
        }
        return mEnvProperties;
    }

    public static String getCurrentEnv() {
        int env = PreferencesUtils.getInt(AppUtil.getApplication(), ENV_KEY, ENV_RELEASE);

        return env == ENV_DAILY ? "日常" : env == ENV_PRE ? "预发" : "线上";
    }

    public static void switchEnvConfig(final Context context) {
        final String[] items = {"线上环境", "预发环境", "日常环境"};
        String currentEnv = String.format("当前环境: %s : %s", getCurrentEnv(),
                EnvProperties().getAppKey());
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(currentEnv).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped index is stored directly as the environment value, which works
                // because the items are ordered release, pre-release, daily to match 0, 1, 2. The
                // process is killed so the cached properties are rebuilt from the new value.
                PreferencesUtils.putInt(AppUtil.getApplication(), ENV_KEY, i);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).create();
        dialog.show();
    }

    /**
     * Only writes the preference; properties already cached in this process keep the old
     * environment until a restart.
     */
    public static void switchConfig(LocalEnv localEnv) {
        if (localEnv == null) {
            return;
        }

        switch (localEnv) {
            case Daily:
                PreferencesUtils.putInt(AppUtil.getApplication(), ENV_KEY, ENV_DAILY);
                break;
            case PreRelease:
                PreferencesUtils.putInt(AppUtil.getApplication(), ENV_KEY, ENV_PRE);
                break;
            case Release:
                PreferencesUtils.putInt(AppUtil.getApplication(), ENV_KEY, ENV_RELEASE);
                break;
        }
    }

    public static boolean isDaily() {
        return EnvProperties().getLocalEnv() == LocalEnv.Daily;
    }

    public static boolean isPreRelease() {
        return EnvProperties().getLocalEnv() == LocalEnv.PreRelease;
    }

    public static boolean isRelease() {
        return EnvProperties().getLocalEnv() == LocalEnv.Release;
    }
}
