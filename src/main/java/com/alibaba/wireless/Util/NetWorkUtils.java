/*
 * Reports the device's connectivity through four separate static queries, each of which asks
 * ConnectivityManager afresh and shares no state beyond the string constants. getNetworkType and
 * isAvailable give the active network's numeric type, or -9 when there is none. getNetConnType
 * checks Wi‑Fi and then mobile and returns a fixed label. getNetType maps the active network's
 * numeric telephony subtype to 2g, 3g, net or wifi. getNetWork uses the application context from
 * AppBaseUtil and classifies the subtype name text through the has2g to has5g checks.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;

@Deprecated
public class NetWorkUtils {
    /**
     * Used only as a prefix in has3g, not for an exact match, so any subtype name starting with
     * cdma counts as 3G.
     */
    private static final String CDMA = "cdma";
    /**
     * The NET_TYPE_* values are the same strings getNetType returns, although that method writes
     * them as literals rather than using these constants.
     */
    public static final String NET_TYPE_2G = "2g";
    public static final String NET_TYPE_3G = "3g";
    public static final String NET_TYPE_OTHER = "net";
    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NONE = "none";

    /**
     * Result labels of getNetWork and getMoblieType; TYPE_NONE is also the result for a mobile
     * subtype name found in none of the generation lists.
     */
    public static interface NetWork {
        public static final String TYPE_2G = "2g";
        public static final String TYPE_3G = "3g";
        public static final String TYPE_4G = "4g";
        public static final String TYPE_5G = "5g";
        public static final String TYPE_NONE = "none";
        public static final String TYPE_WIFI = "wifi";
    }

    /**
     * Compared against the lower-cased NetworkInfo.getTypeName() in getNetWork.
     */
    private static final String MOBILE = "mobile";
    private static final String WIFI = "wifi";

    // 2G
    private static final String EDGE = "edge";
    /**
     * Lower-cased subtype names that the has* checks compare with equals, so only an exact match
     * counts; for example "hspa+" matches HSPA_PLUS only, because HSPA is never tested as a
     * prefix.
     */
    private static final String GPRS = "gprs";
    private static final String GSM = "gsm";

    // 3G
    private static final String EHRPD = "ehrpd";
    private static final String EVDO0 = "evdo0";
    private static final String EVDOA = "evdoa";
    private static final String EVDOB = "evdob";
    private static final String HSUPA = "hsupa";
    private static final String HSPA = "hspa";
    private static final String HSDPA = "hsdpa";
    private static final String UMTS = "umts";
    private static final String ONEXRTT = "1xrtt";

    // 4G
    private static final String LTE = "lte";
    private static final String UMB = "umb";
    private static final String HSPA_PLUS = "hspa+";

    // 5G
    private static final String NR = "nr";
    private static final String TD = "td";
    private static final String FDD = "fdd";

    /**
     * True for any connected active network, because ConnectivityManager types are zero or more
     * while getNetworkType reports no connection as -9.
     */
    public static boolean isAvailable(Context context) {
        int type = getNetworkType(context);
        return type >= 0;
    }

    /**
     * Returns the active network's ConnectivityManager type only when it is both connected and in
     * the CONNECTED state; a missing service, a thrown query or no connection all give -9.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = null;
            // An exception from getActiveNetworkInfo is swallowed and handled like having no
            // active network, which is the same pattern getNetType and getNetWork use.
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                // nothing
            }
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == State.CONNECTED) {
                return networkInfo.getType();
            }
        }
        return -9;
    }

    /**
     * Wi‑Fi is checked first, so when both transports are connected the answer is wifi. A
     * connected mobile network is reported as gprs whatever its real subtype, and every other
     * case, including a missing service, gives none.
     */
    public static String getNetConnType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w("Network", "can not get Context.CONNECTIVITY_SERVICE");
            return NONE;
        }
        // Asks for each transport type by number rather than for the active network, so the answer
        // reflects whether that transport is connected, not which network is active.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            if (State.CONNECTED == wifiState) {
                return WIFI;
            }
        } else {
            Log.w("Network", "can not get ConnectivityManager.TYPE_WIFI");
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State wifiState = mobileInfo.getState();
            if (State.CONNECTED == wifiState) {
                return GPRS;
            }
        } else {
            Log.w("Network", "can not get ConnectivityManager.TYPE_MOBILE");
        }
        return NONE;
    }

    /**
     * 获取网络类型。包括：wifi,2g,3g,net；无网络信息时为 null
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // nothing
        }
        if (info == null) {
            return null;
        }
        int netType = info.getType();
        // Stays null for active network types other than mobile and Wi‑Fi, such as ethernet, so
        // those return null just as a missing network does.
        String type = null;
        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:

                // Classifies by numeric subtype, and LTE and every code not listed fall to net.
                // CDMA counts as 2g here, while getNetWork's name check puts names starting with
                // cdma in 3g, so the two methods can disagree for the same network.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        type = "3g";
                        break;
                    default:
                        type = "net";
                }

                break;
            case ConnectivityManager.TYPE_WIFI:
                type = "wifi";
                break;

        }

        return type;
    }

    /**
     * Type names are lower-cased before comparison. No active network, an empty type name, or a
     * type other than wifi or mobile all leave the result at none.
     */
    public static String getNetWork() {
        String netWork = NONE;
        ConnectivityManager connMgr = (ConnectivityManager)AppBaseUtil.getApplication().
            getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            // nothing
        }
        if (null != networkInfo) {
            String networkName = networkInfo.getTypeName();
            if (TextUtils.isEmpty(networkName)) {
                return NONE;
            } else {
                networkName = networkName.toLowerCase();
            }
            if (networkName.equals(WIFI)) {
                netWork = NetWork.TYPE_WIFI;
            } else if (networkName.equals(MOBILE)) {
                // Lower-cased so it can match the lower-case constants; for example "LTE" becomes
                // "lte" and getMoblieType returns 4g.
                String subNetworkName = networkInfo.getSubtypeName().toLowerCase();
                netWork = getMoblieType(subNetworkName);
            }
        }
        return netWork;
    }

    /**
     * Tests the generations in the order 2G, 3G, 4G, 5G and returns the first match; a name in
     * none of the lists gives none.
     */
    private static String getMoblieType(String subNetworkName) {
        if (has2g(subNetworkName)) {
            return NetWork.TYPE_2G;
        }
        if (has3g(subNetworkName)) {
            return NetWork.TYPE_3G;
        }
        if (has4g(subNetworkName)) {
            return NetWork.TYPE_4G;
        }
        if (has5g(subNetworkName)) {
            return NetWork.TYPE_5G;
        }

        return NetWork.TYPE_NONE;
    }

    private static boolean has2g(String subNetworkName) {
        return (subNetworkName.equals(GSM) || subNetworkName.equals(GPRS) || subNetworkName.equals(EDGE));
    }

    private static boolean has3g(String subNetworkName) {
        // Only CDMA uses startsWith, so any name beginning with cdma is 3G; every other name here
        // needs exact equality.
        return (subNetworkName.startsWith(CDMA) || subNetworkName.equals(UMTS) || subNetworkName.equals(ONEXRTT)
            || subNetworkName.equals(EHRPD) || subNetworkName.equals(EVDO0)
            || subNetworkName.equals(EVDOA) || subNetworkName.equals(EVDOB)
            || subNetworkName.equals(HSUPA) || subNetworkName.equals(HSDPA)
            || subNetworkName.equals(HSPA));
    }

    private static boolean has4g(String subNetworkName) {
        return (subNetworkName.equals(LTE) || subNetworkName.equals(UMB) || subNetworkName.equals(HSPA_PLUS));
    }

    private static boolean has5g(String subNetworkName) {
        // Besides nr, the exact names td and fdd are also reported as 5G.
        return (subNetworkName.equals(NR) || subNetworkName.equals(TD) || subNetworkName.equals(FDD));
    }
}
