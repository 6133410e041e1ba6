package com.alibaba.wireless.net.session;

/**
 * Holds the app's login bridge for the net layer. Without a bridge the session counts as not
 * valid. A request given up for lack of a session calls the listener set last (once).
 */
public final class RemoteLogin {

    private static volatile IRemoteLogin sLoginImpl;
    private static volatile IgnoreRequestListener sIgnoreRequestListener;

    private RemoteLogin() {
    }

    public static void setLoginImpl(IRemoteLogin loginImpl) {
        sLoginImpl = loginImpl;
    }

    public static IRemoteLogin getLoginImpl() {
        return sLoginImpl;
    }

    public static boolean isSessionValid() {
        IRemoteLogin impl = sLoginImpl;
        return impl != null && impl.isSessionValid();
    }

    public static void setIgnoreRequestListener(IgnoreRequestListener listener) {
        sIgnoreRequestListener = listener;
    }

    /**
     * Asks the bridge to log in. When there is no bridge, or the login fails or is cancelled, the
     * pending ignore-listener is told the request is given up.
     */
    public static void login(final ILoginCallback callback, boolean showLoginUI) {
        IRemoteLogin impl = sLoginImpl;
        if (impl == null) {
            notifyIgnored();
            if (callback != null) {
                callback.onLoginFail();
            }
            return;
        }
        impl.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                sIgnoreRequestListener = null;
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail() {
                notifyIgnored();
                if (callback != null) {
                    callback.onLoginFail();
                }
            }

            @Override
            public void onLoginCancel() {
                notifyIgnored();
                if (callback != null) {
                    callback.onLoginCancel();
                }
            }
        }, showLoginUI);
    }

    private static void notifyIgnored() {
        IgnoreRequestListener listener = sIgnoreRequestListener;
        sIgnoreRequestListener = null;
        if (listener != null) {
            listener.onCall();
        }
    }
}
