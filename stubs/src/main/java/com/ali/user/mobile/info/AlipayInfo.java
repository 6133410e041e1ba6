// Stand-in for the login UI SDK: device token for Alipay SSO, made once on this device and kept.
package com.ali.user.mobile.info;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.util.UUID;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();
    private String mApdidToken;

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getApdidToken() {
        if (mApdidToken != null) {
            return mApdidToken;
        }
        Context context = DataProviderFactory.getApplicationContext();
        if (context != null) {
            android.content.SharedPreferences sp =
                    context.getSharedPreferences("alipay_info_stand_in", Context.MODE_PRIVATE);
            mApdidToken = sp.getString("apdidToken", null);
            if (mApdidToken == null) {
                mApdidToken = UUID.randomUUID().toString();
                sp.edit().putString("apdidToken", mApdidToken).apply();
            }
        } else {
            mApdidToken = UUID.randomUUID().toString();
        }
        return mApdidToken;
    }
}
