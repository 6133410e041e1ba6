/*
 * Builds the message-SDK objects a live room uses: a LiveMessageManager configured from two Orange
 * switches, and an adapter that forwards SDK messages to a PowerMsg dispatcher. The single
 * instance is created lazily through the nested holder class, so the switches are read on the
 * first getInstance call and never again. getNetworkState sorts the active connection into the
 * numeric codes that the heartbeat listener reports, and it uses getActiveNetworkInfo for the
 * lookup.
 */
package com.taobao.taolive.sdk.message.assit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.taolive.message_sdk.LiveMessageManager;
import com.taobao.taolive.message_sdk.adapter.IHeartParamsListener;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgDispatcher;
import com.taobao.taolive.message_sdk.adapter.TLiveMsg;
import com.taobao.taolive.message_sdk.heart.HeartParamsListener;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.message.LiveMsgPowerMsgAdapter;
import com.taobao.taolive.sdk.utils.StringUtil;
import com.ut.device.UTDevice;

import java.util.Map;

public class LiveMessageSdkManager {

    private static final String TBLIVE_ORANGE_GROUP = "cbu_tblive";

    private boolean isUseHeartbeat = true;

    private boolean isUseCdnFetchMSG = true;

    private LiveMessageSdkManager() {
        // Both switches fall back to "true" when Orange has no value for the key, and the parsed
        // results stay fixed for the life of the singleton.
        String isUseHeartbeat = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, "liveMessageUseHeartbeat", "true");
        String isUseCdnFetchMSG = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, "liveMessageUseCdnFetchMSG",
                "true");
        this.isUseHeartbeat = StringUtil.parseBoolean(isUseHeartbeat);
        this.isUseCdnFetchMSG = StringUtil.parseBoolean(isUseCdnFetchMSG);
        TLog.loge(TLiveLog.MODULE,"LiveMessageSdkManager", "isUseHeartbeat:" + this.isUseHeartbeat + ",isUseCdnFetchMSG:" + this.isUseCdnFetchMSG);
    }

    /**
     * Each call builds a new LiveMessageManager keyed by the device UTDID, passing the CDN-fetch
     * and heartbeat switches read in the constructor. The heartbeat listener adds no extra params,
     * since the inner listener returns null. It reports ACCS as connected and mini-live as hidden
     * with fixed values, and it recomputes the network code on every query.
     */
    public LiveMessageManager getLiveMessageManager() {
        final IHeartParamsListener mIHeartParamsListener = new IHeartParamsListener() {

            @Override
            public Map<String, String> getHeartParams() {
                return null;
            }
        };
        return new LiveMessageManager(UTDevice.getUtdid(TBLiveRuntime.getInstance().getApplication()), isUseCdnFetchMSG, isUseHeartbeat, new HeartParamsListener() {
            @Override
            public Map<String, String> getHeartParams() {
                if (mIHeartParamsListener != null) {
                    return mIHeartParamsListener.getHeartParams();
                } else {
                    return null;
                }
            }

            // 0:none;1:wifi;2:2g;3:3g;4:4g;5:other
            @Override
            public int getNetworkState() {
                return LiveMessageSdkManager.getNetworkState(TBLiveRuntime.getInstance().getApplication());
            }

            @Override
            public boolean isAccsConnected() {
                return true;
            }

            @Override
            public boolean isShowMiniLive() {
                return false;
            }


        });
    }

    /**
     * Each TLiveMsg is converted with LiveMsgPowerMsgAdapter.convert2PM before it is dispatched,
     * and errors pass through unchanged. With a null dispatcher both callbacks do nothing.
     */
    public ITLiveMsgDispatcher getLiveMsgDispatcher(final IPowerMsgDispatcher dispatcher) {
        return new ITLiveMsgDispatcher() {
            @Override
            public void onDispatch(TLiveMsg tLiveMsg) {
                if (dispatcher != null) {
                    dispatcher.onDispatch(LiveMsgPowerMsgAdapter.convert2PM(tLiveMsg));
                }
            }

            @Override
            public void onError(int code, Object data) {
                if (dispatcher != null) {
                    dispatcher.onError(code, data);
                }
            }
        };
    }


    /**
     * Returns 0 when there is no ConnectivityManager, no active or available network, or a network
     * that is neither connected nor connecting. A connected or connecting Wi-Fi network gives 1.
     * Otherwise the mobile subtype is mapped: for example, NETWORK_TYPE_LTE gives 4, HSPA gives 3
     * and EDGE gives 2.
     */
    public static int getNetworkState(Context ctx){
        //0:none;1:wifi;2:2g;3:3g;4:4g;5:other
        int netState = 0;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
            return netState;

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);
        if(networkInfo != null && networkInfo.isAvailable()) {
            // A Wi-Fi network that is not connected or connecting is not returned here. It falls
            // through to the state check below, which fails for the same state, so the result
            // stays 0.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                State wifiState = networkInfo.getState();
                if (wifiState != null
                        && (wifiState == State.CONNECTED || wifiState == State.CONNECTING)) {
                    return 1;
                }
            }

            if (networkInfo == null) {
                return 0;
            }
            State state = networkInfo.getState();
            String mobile = networkInfo.getSubtypeName();
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netState = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netState = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netState = 2;
                        break;
                    // Unlisted subtypes are matched by subtype name, ignoring case: TD-SCDMA,
                    // WCDMA or CDMA2000 count as 3, and anything else counts as 5.
                    default:
                        if (mobile.equalsIgnoreCase("TD-SCDMA")
                                || mobile.equalsIgnoreCase("WCDMA")
                                || mobile.equalsIgnoreCase("CDMA2000")) {
                            netState = 3;
                        } else {
                            netState = 5;
                        }
                        break;
                }
            }
        }
        return netState;
    }

    /**
     * Any exception from the system lookups yields null, which getNetworkState turns into code 0.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // fall back to the active Network when no active NetworkInfo is reported
            if (info == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                info = manager.getNetworkInfo(manager.getActiveNetwork());
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The JVM initializes this holder, and so runs the private constructor, once on first access
     * from getInstance. Class initialization makes this lazy creation thread-safe.
     */
    private static class Singleton {
        public static final LiveMessageSdkManager INSTANCE = new LiveMessageSdkManager();
    }

    public static LiveMessageSdkManager getInstance() {
        return Singleton.INSTANCE;
    }


}
