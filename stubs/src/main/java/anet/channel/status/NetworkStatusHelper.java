// Stand-in for the network SDK: the device's connection status read from ConnectivityManager, with change listeners.
package anet.channel.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE("unknown"), NO("no network"), G2("2G"), G3("3G"), G4("4G"), G5("5G"), WIFI("WIFI");

        private final String type;

        NetworkStatus(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4 || this == G5;
        }

        public boolean isWifi() {
            return this == WIFI;
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final CopyOnWriteArrayList<INetworkStatusChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile Context context;
    private static volatile NetworkStatus forced;
    private static volatile NetworkStatus last;

    private NetworkStatusHelper() {
    }

    /**
     * This stub registers no system callback and only records the current status, so listeners
     * hear a change only through setStatus, unlike the SDK, which watches connectivity itself.
     */
    public static void startListener(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        last = getStatus();
    }

    public static void stopListener(Context ctx) {
        // nothing registered with the system
    }

    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }

    @SuppressLint("MissingPermission")
    public static NetworkStatus getStatus() {
        NetworkStatus f = forced;
        if (f != null) {
            return f;
        }
        Context ctx = context != null ? context : currentApplication();
        if (ctx == null) {
            return NetworkStatus.NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkStatus.NO;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NetworkStatus.WIFI;
            }
            // Every connected network other than Wi-Fi or Ethernet reads as 4G in this stub,
            // whereas the SDK tells 2G, 3G, 4G and 5G apart.
            return NetworkStatus.G4;
        } catch (RuntimeException e) {
            return NetworkStatus.NONE;
        }
    }

    public static boolean isConnected() {
        NetworkStatus s = getStatus();
        return s != NetworkStatus.NO && s != NetworkStatus.NONE;
    }

    /** Sets the status (null goes back to the system's) and tells the listeners when it changed. */
    public static void setStatus(NetworkStatus status) {
        forced = status;
        NetworkStatus now = getStatus();
        if (now != last) {
            last = now;
            for (INetworkStatusChangeListener l : LISTENERS) {
                l.onNetworkStatusChanged(now);
            }
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
