/*
 * Reports network state for the device: availability, weak-network status, connection type, mobile
 * generation and the local IP address. Most checks look up the ConnectivityManager through the
 * application rather than the context argument; the wifi IP path is the exception and needs a real
 * context. Weak network is judged two ways: by the network library's speed monitor in
 * isLowNetworkMode and by a 2G mobile connection in isLowNetwork. Results are plain values or the
 * two nested enums, which the int and string variants translate into codes.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import anet.channel.monitor.NetworkSpeed;

import anetwork.channel.monitor.Monitor;

import com.alibaba.wireless.util.AppUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络的管理类
 */
public class NetworkUtils {

    /**
     * 当前网速是否为弱网
     *
     * @return true：弱网,false：非弱网
     */
    public static boolean isLowNetworkMode() {
        // Only the library's Slow rating counts as weak; any other speed value returns false.
        return NetworkSpeed.Slow == Monitor.getNetSpeed();
    }

    /**
     * 获取网络情况
     *
     * @param context
     * @return 无网络：0，正常网络：1，弱网：2
     */
    public static int getNetworkStatus(Context context) {
        // Both branches assign, so the result is always 0, 1 or 2; availability is checked first,
        // so a slow rating with no connected network still gives 0.
        int result = -1;
        boolean networkAvailable = isNetworkAvailable(context);
        if (networkAvailable) {
            result = isLowNetworkMode() ? 2 : 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Available means at least one network is connected or connecting, as found by
        // GetNetworkType.
        String networkType = GetNetworkType(context);
        if (networkType != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String GetNetworkType(Context context) {
        String networkType = null;
        ConnectivityManager conn = (ConnectivityManager) AppUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != conn) {
            // Scans every network, not just the active one, and returns at the first entry that is
            // connected or connecting; null entries and other states are skipped.
            NetworkInfo[] infos = conn.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (null != infos[i]) {
                        NetworkInfo.State state = infos[i].getState();
                        if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                            String name = infos[i].getExtraInfo();
                            // Type and subtype are joined by a space and the extra info is
                            // appended directly, e.g. MOBILE and LTE give "MOBILE LTE" followed by
                            // the extra text.
                            return infos[i].getTypeName() + " " + infos[i].getSubtypeName() + name;
                        }
                    }
                }
            }
        }

        // null means no network was connected or connecting, which isNetworkAvailable reads as
        // offline.
        return networkType;
    }

    /**
     * 获取当前网络连接的类型信息
     * @param context
     * @return
     */
    public static ConnectType getConnectType(Context context) {
        ConnectType connType = ConnectType.CONNECT_TYPE_DISCONNECT;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike GetNetworkType, only the active network counts, and one still connecting is
        // treated as disconnected here.
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isConnected()) {
            connType = ConnectType.CONNECT_TYPE_DISCONNECT;
        } else {
            int type = networkinfo.getType();
            // Wifi and mobile get their own values; every other network type falls into
            // CONNECT_TYPE_OTHER.
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    connType = ConnectType.CONNECT_TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connType = ConnectType.CONNECT_TYPE_MOBILE;
                    break;
                default:
                    connType = ConnectType.CONNECT_TYPE_OTHER;
                    break;
            }
        }

        return connType;
    }

    /**
     * 获取手机当前的网络类型信息（2g,3g,4g）
     * @param context
     * @return
     */
    public static String getMobileNetworkTypeInfo(Context context) {
        String result = "unknown";
        MobileNetworkType type = getMobileNetworkType(context);
        // Only 2G, 3G and 4G have labels; 5G and unknown both give "unknown".
        if (MobileNetworkType.MOBILE_NETWORK_TYPE_2G == type) {
            result = "2g";
        } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_3G == type) {
            result = "3g";
        } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_4G == type) {
            result = "4g";
        }
        return result;
    }

    /**
     * 获取手机当前连接的移动网络的类型（2G,3G,4G）
     * @param context
     * @return
     */
    public static MobileNetworkType getMobileNetworkType(Context context) {
        MobileNetworkType networkType = MobileNetworkType.MOBILE_NETWORK_TYPE_UNKNOWN;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            int type = networkinfo.getType();
            // Wifi, any other type, or a mobile network not yet connected give UNKNOWN; a null
            // active network keeps the default UNKNOWN too.
            if (ConnectivityManager.TYPE_MOBILE == type && networkinfo.isConnected()) {
                int subType = networkinfo.getSubtype();
                networkType = translateMobileNetworkType(subType);
            } else {
                networkType = MobileNetworkType.MOBILE_NETWORK_TYPE_UNKNOWN;
            }
        }
        return networkType;
    }

    /**
     * 获取网络类型:
     * <p>
     * 0：其他网络<p>
     * 1：wifi<p>
     * 2：2g<p>
     * 3：3g<p>
     * 4：4g<p>
     * 5：5g<p>
     * -1:未知<p>
     *
     * @return
     */
    public static int getMobileNetworkType() {
        // Passing null works because both lookups get the connectivity service from the
        // application.
        ConnectType type = getConnectType(null);
        if (ConnectType.CONNECT_TYPE_WIFI == type) {
            return 1;
        } else if (ConnectType.CONNECT_TYPE_OTHER == type) {
            return 0;
        } else if (ConnectType.CONNECT_TYPE_MOBILE == type) {
            MobileNetworkType mobileType = getMobileNetworkType(null);
            if (MobileNetworkType.MOBILE_NETWORK_TYPE_2G == mobileType) {
                return 2;
            } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_3G == mobileType) {
                return 3;
            } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_4G == mobileType) {
                return 4;
            } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_5G == mobileType) {
                return 5;
            }
        }
        // Reached when disconnected, or on mobile with a subtype not mapped to 2G through 5G.
        return -1;
    }

    private static MobileNetworkType translateMobileNetworkType(int networkType) {
        MobileNetworkType netType = MobileNetworkType.MOBILE_NETWORK_TYPE_UNKNOWN;
        // Groups telephony subtypes by generation: LTE is 4G, NR is 5G, the CDMA, EDGE and GPRS
        // family 2G, the EVDO and HSPA family 3G; unlisted subtypes stay UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netType = MobileNetworkType.MOBILE_NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netType = MobileNetworkType.MOBILE_NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = MobileNetworkType.MOBILE_NETWORK_TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                netType = MobileNetworkType.MOBILE_NETWORK_TYPE_5G;
                break;
            default:
                break;
        }
        return netType;
    }

    /**
     * Mobile generation of the active network, with UNKNOWN for non-mobile networks or unmapped
     * subtypes.
     */
    public enum MobileNetworkType {
        MOBILE_NETWORK_TYPE_2G,
        MOBILE_NETWORK_TYPE_3G,
        MOBILE_NETWORK_TYPE_4G,
        MOBILE_NETWORK_TYPE_5G,
        MOBILE_NETWORK_TYPE_UNKNOWN,
    }

    /**
     * Active connection category; CONNECT_TYPE_DISCONNECT covers both no active network and one
     * not yet connected.
     */
    public enum ConnectType {
        CONNECT_TYPE_WIFI,
        CONNECT_TYPE_MOBILE,
        CONNECT_TYPE_OTHER,
        CONNECT_TYPE_DISCONNECT,
    }

    /**
     * 获取本机的ip地址
     * @param context no-null
     * @return
     */
    public static String getLocalIPAddr(Context context) {
        // Only wifi and mobile connections yield an address; other or disconnected states return
        // null.
        ConnectType connType = getConnectType(context);
        if (ConnectType.CONNECT_TYPE_WIFI == connType) {
            return getWifiLocalIPAddr(context);
        } else if (ConnectType.CONNECT_TYPE_MOBILE == connType) {
            return getMobileLocalIPAddr();
        }
        return null;
    }

    private static String getWifiLocalIPAddr(Context context) {
        if (context == null) {
            return null;
        }
        // The wifi service comes from the caller's context, which is why a null context returns
        // null above.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            return null;
        } else {
            // 未获得定位权限且是Activity时，申请权限并返回
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED && context instanceof Activity){
                // Without fine location on API 29 and up, an Activity caller triggers the
                // permission request and gets null now; the grant arrives in that Activity's
                // permission callback, so a later call can return the address. Non-Activity
                // contexts skip the request and read the connection info anyway.
                ActivityCompat.requestPermissions(((Activity)context),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1220);
                return null;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo == null) {
                return null;
            } else {
                int ipAddress = wifiInfo.getIpAddress();
                // The address int holds its lowest byte first.
                return formatIpAddress(ipAddress);
            }
        }
    }

    private static String getMobileLocalIPAddr() {
        try {
            // Returns the first non-loopback address of the first interface that has one, which
            // may be IPv6; any exception or no match gives null.
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                 networkInterfaceEnumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * 是否在使用蜂窝网络，且是2g的情况，也就是低速网络
     * @param context
     * @return 是否低速网络
     */
    public static boolean isLowNetwork(Context context){
        // The mobile generation is only queried when the connection is mobile, since && stops at
        // the first false.
        return ConnectType.CONNECT_TYPE_MOBILE == getConnectType(context)
            && MobileNetworkType.MOBILE_NETWORK_TYPE_2G == getMobileNetworkType(context);
    }
}
