// Stand-in for the Agoo assist (vendor push) SDK: vendor registration callbacks.
package org.android.agoo.assist;

import android.content.Context;

public interface AssistCallback {
    void onRegisterHuawei(Context context, String token);

    void onRegisterXiaomi(Context context, String token, String extra);

    void onRegisterOppo(Context context, String token, String extra);

    void onRegisterVivo(Context context);

    void onRegisterFlyme(Context context, String token, String extra);

    void onRegisterHonor(Context context);
}
