/*
 * Builds a Context whose resources use the app language from
 * AliGlobalSettingConfigs.getLanguageCode. That code becomes a language-only Locale, for example
 * new Locale("zh") with no country.
 */
package com.alibaba.wireless.util.globalSetting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    /**
     * On API 24 and above a new configuration context is returned; older levels change base's
     * resources in place and return base itself.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context getAttachBaseContext(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(base);
        } else {
            return updateConfiguration(base);
        }
    }

    /**
     * Mutates the Configuration held by base's Resources and applies it with updateConfiguration,
     * so everything sharing those Resources sees the new locale.
     */
    public static Context updateConfiguration(Context base) {
        Resources resources = base.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(getAppLocale());
        resources.updateConfiguration(config, dm);
        return base;
    }


    /**
     * Sets both the single locale and a one-entry LocaleList, then returns a new Context; the
     * Configuration taken from resources is also changed in place.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context) {
        Locale locale = getAppLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Each call goes through AliGlobalSettingConfigs.getLanguageCode, so the first one in a
     * process also runs its language tracking.
     */
    public static Locale getAppLocale() {
        return new Locale(getAppLanguageStr());
    }

    public static String getAppLanguageStr() {
        return AliGlobalSettingConfigs.getLanguageCode();
    }
}
