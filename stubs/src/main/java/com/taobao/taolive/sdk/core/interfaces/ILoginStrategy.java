// Stand-in for the live-room SDK: who is signed in, as the app tells it.
package com.taobao.taolive.sdk.core.interfaces;

public interface ILoginStrategy {
    String getUserId();

    String getNick();

    String getSid();
}
