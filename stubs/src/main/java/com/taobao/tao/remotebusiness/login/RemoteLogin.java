// Stand-in for the mtop business SDK: which sign-in each Mtop instance uses.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteLogin {
    private static final Map<String, IRemoteLogin> LOGINS = new ConcurrentHashMap<>();

    private RemoteLogin() {
    }

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        if (login == null) {
            return;
        }
        LOGINS.put(mtop == null ? Mtop.Id.INNER : mtop.getInstanceId(), login);
    }

    public static IRemoteLogin getLogin(Mtop mtop) {
        return LOGINS.get(mtop == null ? Mtop.Id.INNER : mtop.getInstanceId());
    }

    /** False when no sign-in is set for the instance or it has no valid session. */
    public static boolean isSessionValid(Mtop mtop) {
        IRemoteLogin login = getLogin(mtop);
        return login != null && login.isSessionValid();
    }
}
