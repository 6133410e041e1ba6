// Stand-in for the ACCS push SDK: a local client that keeps the bound app, user and services and delivers data to them in-process (no network).
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ACCSClient {
    private static volatile int sEnvironment = 0;
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static final AtomicLong DATA_IDS = new AtomicLong();

    private final AccsClientConfig mConfig;
    private ILoginInfo mLoginInfo;
    private IAppReceiver mAppReceiver;
    private String mTtid;
    private String mBoundUserId;
    private final Map<String, TaoBaseService> mServiceInstances = new ConcurrentHashMap<>();
    private final List<ACCSManager.AccsRequest> mSent = Collections.synchronizedList(new ArrayList<>());

    private ACCSClient(AccsClientConfig config) {
        this.mConfig = config;
    }

    public static void setEnvironment(Context context, int env) {
        sEnvironment = env;
        if (context != null && GlobalClientInfo.mContext == null) {
            GlobalClientInfo.mContext = context.getApplicationContext();
        }
    }

    public static int getEnvironment() {
        return sEnvironment;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        if (context != null) {
            GlobalClientInfo.mContext = context.getApplicationContext();
        }
        CLIENTS.put(config.getTag(), new ACCSClient(config));
    }

    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient("default");
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag + ", call init first");
        }
        return client;
    }

    public AccsClientConfig getConfig() {
        return mConfig;
    }

    public void setLoginInfo(ILoginInfo loginInfo) {
        this.mLoginInfo = loginInfo;
    }

    public ILoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * Unlike the SDK, which reports the bind result through the receiver only after the server
     * answers, this stub calls onBindApp with 200 at once, on the caller's thread.
     */
    public void bindApp(String ttid, IAppReceiver receiver) {
        this.mTtid = ttid;
        this.mAppReceiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(200);
        }
    }

    public String getTtid() {
        return mTtid;
    }

    public boolean isAppBound() {
        return mAppReceiver != null;
    }

    public void bindUser(String userId) {
        this.mBoundUserId = userId;
        if (mAppReceiver != null) {
            mAppReceiver.onBindUser(userId, 200);
        }
    }

    public void unbindUser() {
        this.mBoundUserId = null;
        if (mAppReceiver != null) {
            mAppReceiver.onUnbindUser(200);
        }
    }

    public String getBoundUserId() {
        return mBoundUserId;
    }

    /**
     * Keeps the request and reports the send result to the service registered for its
     * serviceId. Returns the data id (the request's own, or a new one).
     */
    public String sendData(ACCSManager.AccsRequest request) {
        // In this stub the service's onSendData runs synchronously on the caller's thread with
        // code 200, before the data id is returned, while the SDK reports the send result later,
        // once the server acknowledges the data.
        if (request == null) {
            return null;
        }
        if (request.dataId == null) {
            request.dataId = String.valueOf(DATA_IDS.incrementAndGet());
        }
        mSent.add(request);
        TaoBaseService service = serviceFor(request.serviceId);
        if (service != null) {
            service.onSendData(request.serviceId, request.dataId, 200, new TaoBaseService.ExtraInfo());
        }
        return request.dataId;
    }

    /** Requests sent so far, oldest first. */
    public List<ACCSManager.AccsRequest> getSentRequests() {
        synchronized (mSent) {
            return new ArrayList<>(mSent);
        }
    }

    /**
     * Hands inbound data to the service registered for serviceId, as a push from the channel
     * would. Returns false when no service is registered for it.
     */
    public boolean deliverData(String serviceId, String userId, String dataId, byte[] data) {
        TaoBaseService service = serviceFor(serviceId);
        if (service == null) {
            return false;
        }
        service.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
        return true;
    }

    private TaoBaseService serviceFor(String serviceId) {
        if (serviceId == null) {
            return null;
        }
        TaoBaseService cached = mServiceInstances.get(serviceId);
        if (cached != null) {
            return cached;
        }
        String className = null;
        if (mAppReceiver != null) {
            className = mAppReceiver.getService(serviceId);
            if (className == null && mAppReceiver.getAllServices() != null) {
                className = mAppReceiver.getAllServices().get(serviceId);
            }
        }
        if (className == null) {
            Map<String, String> services = GlobalClientInfo.TAG_SERVICES.get(mConfig.getTag());
            if (services != null) {
                className = services.get(serviceId);
            }
        }
        if (className == null) {
            return null;
        }
        try {
            Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
            if (instance instanceof TaoBaseService) {
                mServiceInstances.put(serviceId, (TaoBaseService) instance);
                return (TaoBaseService) instance;
            }
        } catch (Throwable t) {
            android.util.Log.w("ACCSClient", "cannot create service " + className, t);
        }
        return null;
    }
}
