// Stand-in for the security guard SDK: components that compute their answers on the device (device token, emulator check); no keys, no network.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.wireless.security.open.simulatordetect.ISimulatorDetectComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.util.Locale;
import java.util.UUID;

/**
 * Both components work without the SDK's own security code. The token is a random UUID kept in the
 * preferences file security_guard_stand_in. The emulator check only matches strings from
 * Build.FINGERPRINT, Build.MODEL and Build.HARDWARE, whereas the real SDK computes both answers in
 * its own security code.
 */
public class SecurityGuardManager {
    private static volatile SecurityGuardManager sInstance;
    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context);
                }
            }
        }
        return sInstance;
    }

    public IUMIDComponent getUmidComp() {
        return new IUMIDComponent() {
            @Override
            public String getSecurityToken() {
                SharedPreferences sp = mContext.getSharedPreferences("security_guard_stand_in", Context.MODE_PRIVATE);
                String token = sp.getString("umid", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("umid", token).apply();
                }
                return token;
            }
        };
    }

    public ISimulatorDetectComponent getSimulatorDetectComp() {
        return new ISimulatorDetectComponent() {
            @Override
            public boolean isSimulator() {
                String fingerprint = lower(Build.FINGERPRINT);
                String model = lower(Build.MODEL);
                String hardware = lower(Build.HARDWARE);
                return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                        || fingerprint.contains("robolectric") || model.contains("emulator")
                        || model.contains("android sdk built for") || hardware.contains("goldfish")
                        || hardware.contains("ranchu") || hardware.contains("robolectric");
            }
        };
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
