// Stand-in for the login SDK: logout request; the local stand-in only clears the stored session.
package com.taobao.login4android.biz.logout;

import android.content.Context;

import com.taobao.login4android.session.SessionManager;

public class LogoutBusiness {
    public void logout(Context context) {
        SessionManager.getInstance(context).clearSessionInfo();
    }
}
