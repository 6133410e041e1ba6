// Stand-in for the live-room SDK: what a WeakHandler hands its messages to.
package com.taobao.taolive.sdk.utils;

import android.os.Message;

public interface IHandler {
    void handleMessage(Message msg);
}
