// Stand-in for the login UI SDK: reads the stored account sessions (kept by the SessionManager stand-in, not encrypted here).
package com.ali.user.mobile.security;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.taobao.login4android.session.SessionManager;

public class SecurityGuardManagerWraper {
    public static SessionList getSessionListFromFile() {
        return SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getSessionList();
    }
}
