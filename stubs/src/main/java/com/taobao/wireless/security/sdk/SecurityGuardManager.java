// Stand-in for the (old) security guard SDK: its static data store holds what the app put in its manifest meta-data ("security.appkey.<index>", "security.extra.<key>"); nothing built in.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private static volatile SecurityGuardManager sInstance;
    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context);
                }
            }
        }
        return sInstance;
    }

    private Bundle metaData() {
        if (mContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                Bundle meta = metaData();
                // Keys come from the app's manifest meta-data in this stub, unlike the real SDK,
                // which reads them from its own protected data file packaged with the app.
                Object value = meta == null ? null : meta.get("security.appkey." + index);
                return value == null ? null : String.valueOf(value);
            }

            @Override
            public String getExtraData(String key) {
                Bundle meta = metaData();
                Object value = meta == null ? null : meta.get("security.extra." + key);
                return value == null ? null : String.valueOf(value);
            }
        };
    }
}
