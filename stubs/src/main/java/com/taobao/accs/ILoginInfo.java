// Stand-in for the ACCS push SDK: the login facts the app hands to the ACCS client.
package com.taobao.accs;

public interface ILoginInfo {
    boolean getCommentUsed();

    String getUserId();

    String getSid();

    String getNick();

    String getHeadPicLink();

    String getEcode();

    String getSsoToken();
}
