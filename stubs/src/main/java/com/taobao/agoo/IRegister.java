// Stand-in for the Agoo push SDK: result callback of TaobaoRegister.register with the device token.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMessage);
}
