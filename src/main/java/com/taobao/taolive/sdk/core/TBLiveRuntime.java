/*
 * Holds process-wide live SDK settings in a lazily created singleton: the Application, a business
 * code and token from setUp, pluggable login, small-window, background and data-provider
 * strategies, and the current video view manager. An Application must be set first, since
 * initPowerMsgIfNeed does nothing without one. Its identity callbacks read the login strategy each
 * time they are called. release clears only the four strategy fields and leaves the Application,
 * business code, token and view manager in place.
 */
package com.taobao.taolive.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.taolive.sdk.core.impl.TBLiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.ui.view.AliVideoViewManager;

import java.util.HashMap;

public class TBLiveRuntime {

    /**
     * Static, so setApplication works before getInstance and the value survives release.
     */
    private static Application mApplication;

    private static TBLiveRuntime sInstance;

    private ILoginStrategy mLoginStrategy;
    private ISmallWindowStrategy mSmallWindowStrategy;
    private IAppBackgroundStrategy mAppBackgroundStrategy;
    private ILiveDataProvider mLiveDataProvider;
    private String mBizCode,mToken;
    private AliVideoViewManager curVideViewManager;

    private TBLiveRuntime() {
    }

    /**
     * Created on the first call and never reassigned, so every caller shares one instance.
     */
    public static TBLiveRuntime getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveRuntime();
        }

        return sInstance;
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application flags; any exception, such as from a null context,
     * yields false instead of propagating.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public static void setApplication(Application application) {
        mApplication = application;
    }


    /**
     * Same as the three-argument form with a null token, which overwrites any token set earlier.
     */
    public void setUp(Application application,String bizCode){
        setUp(application,bizCode,null);
    }

    /**
     * @param token login token
     */
    public void setUp(Application application, String bizCode, String token) {
        setApplication(application);
        mBizCode = bizCode;
        mToken = token;
    }

    /**
     * While no provider is set, this returns a new TBLiveDataProvider on every call without
     * storing it, so callers get separate instances.
     */
    public ILiveDataProvider getLiveDataProvider(){
        if(null == mLiveDataProvider){
            return new TBLiveDataProvider();
        }
        return mLiveDataProvider;
    }

    public void setLiveDataProvider(ILiveDataProvider liveDataProvider){
        mLiveDataProvider = liveDataProvider;
    }

    public void initPowerMsgIfNeed(final String appKey) {
        if (mApplication == null) {
            return;
        }
        // Binds the message environment with the device id from UTDevice, the given appKey, -1 and
        // a map from 1 to "powermsg"; the anonymous IInfo supplies the user id and token on
        // demand.
        MsgEnvironment.bind(mApplication, UTDevice.getUtdid(mApplication), appKey, -1, new HashMap<Integer, String>() {
            {
                put(1, "powermsg");
            }
        }, new MsgEnvironment.IInfo() {
            @Override
            public String returnUserId() {
                // The strategy is looked up on each callback, so one set after binding is still
                // used; null is returned while none is set.
                if (TBLiveRuntime.getInstance().getLoginStrategy() != null) {
                    return TBLiveRuntime.getInstance().getLoginStrategy().getUserId();
                }
                return null;
            }

            @Override
            public String returnToken() {
                if (TBLiveRuntime.getInstance().getLoginStrategy() != null) {
                    return TBLiveRuntime.getInstance().getLoginStrategy().getSid();
                }
                return null;
            }

            @Override
            public String returnHost() {
                return "null";
            }

            @Override
            public Boolean returnIsDebug() {
                return false;
            }
        });
    }

    public ILoginStrategy getLoginStrategy() {
        return mLoginStrategy;
    }

    public void setLoginStrategy(ILoginStrategy loginStrategy) {
        mLoginStrategy = loginStrategy;
    }

    public ISmallWindowStrategy getSmallWindowStrategy() {
        return mSmallWindowStrategy;
    }

    public void setSmallWindowStrategy(ISmallWindowStrategy smallWindowStrategy) {
        mSmallWindowStrategy = smallWindowStrategy;
    }

    public IAppBackgroundStrategy getAppBackgroundStrategy() {
        return mAppBackgroundStrategy;
    }

    public void setAppBackgroundStrategy(IAppBackgroundStrategy appBackgroundStrategy) {
        mAppBackgroundStrategy = appBackgroundStrategy;
    }

    public String getBizCode() {
        return mBizCode;
    }

    public String getToken(){
        return mToken;
    }

    public void release() {
        mLoginStrategy = null;
        mSmallWindowStrategy = null;
        mAppBackgroundStrategy = null;
        mLiveDataProvider = null;
    }

    /**
     * A null argument is ignored and the previous manager is kept; a non-null one is stored and
     * immediately asked to initialise its background strategy.
     */
    public void setCurVideoViewManager(AliVideoViewManager aliVideoViewManager){
        if(aliVideoViewManager != null){
            curVideViewManager = aliVideoViewManager;
            curVideViewManager.initAppBackgroundStrategy();
        }
    }

    public AliVideoViewManager getCurVideoViewManager(){
        return curVideViewManager;
    }
}
