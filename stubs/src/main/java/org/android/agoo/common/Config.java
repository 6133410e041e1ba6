// Stand-in for the Agoo push SDK: reads the app key that the app registered with.
package org.android.agoo.common;

import android.content.Context;

import com.taobao.accs.ACCSManager;
import com.taobao.agoo.TaobaoRegister;

public class Config {
    public static String getAgooAppKey(Context context) {
        String key = TaobaoRegister.getAppKey();
        return key != null ? key : ACCSManager.getAppkey();
    }
}
