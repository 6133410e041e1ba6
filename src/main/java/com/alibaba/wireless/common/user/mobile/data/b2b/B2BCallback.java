/*
 * A single process-wide object passes each login result to an optional account handler, EventBus
 * and registered LoginListeners. The order is: handler.before, one LoginEvent, then each
 * listener's plain callback followed by its MultiLoginListener code, then removal of one-shot
 * listeners, then resetting isLogining, then handler.after. Any action other than login success,
 * cancel or failed is treated as a logout (weedout). Every step is wrapped in try/catch, so one
 * throwing handler or listener does not stop the steps after it.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.user.IAliMemberAccountHandler;
import com.alibaba.wireless.user.LoginEvent;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStatus;
import com.alibaba.wireless.user.MultiLoginListener;
import com.taobao.login4android.broadcast.LoginAction;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class B2BCallback {

    private static B2BCallback instance = new B2BCallback();
    /**
     * A copy-on-write list lets invoke walk over a snapshot while listeners are added or removed.
     */
    private List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    public static final Object lock = new Object();
    /**
     * invoke sets this to false while holding lock, after all listeners are called, whatever the
     * action was.
     */
    public static boolean isLogining = false;
    private IAliMemberAccountHandler mAccountHandler;

    private B2BCallback() {

    }

    public static B2BCallback getInstance() {
        return instance;
    }

    public void setAccountHandler(IAliMemberAccountHandler accountHandler) {
        this.mAccountHandler = accountHandler;
    }

    /**
     * A listener that is already registered, judged by equals, is not added a second time.
     */
    public synchronized void addLoginListener(LoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public synchronized void invoke(String action) {
        invoke(action, null);
    }

    /**
     * Synchronized so that dispatches never interleave. action must not be null, because it is
     * compared with action.equals throughout.
     */
    public synchronized void invoke(String action, Intent intent) {
        try {
            if (mAccountHandler != null) {
                mAccountHandler.before(action, intent);
            }
        }catch (Throwable e){}
        try {
            if (action.equals(LoginAction.NOTIFY_LOGIN_SUCCESS.name())) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.SUCCESS));
            } else if (action.equals(LoginAction.NOTIFY_LOGIN_CANCEL.name())) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.CANCEL));
            } else if (action.equals(LoginAction.NOTIFY_LOGIN_FAILED.name())) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.FAIL));
            } else {   // 登出
                // The logoutType extra goes into the WEEDOUT event only when it is non-empty, so a
                // null intent gives a plain WEEDOUT.
                String logouttype = intent != null ? intent.getStringExtra("logoutType") : null;
                if (!TextUtils.isEmpty(logouttype)) {
                    EventBus.getDefault().post(new LoginEvent(LoginStatus.WEEDOUT, logouttype));
                } else {
                    EventBus.getDefault().post(new LoginEvent(LoginStatus.WEEDOUT));
                }
            }
        }catch (Throwable e){
            Log.e(B2BCallback.class.getName(),e.getMessage(),e);
        }

        // One-shot listeners are collected during the loop and removed afterwards, so the list is
        // not changed while it is being walked.
        List<LoginListener> needRemoveListeners = new ArrayList<>();
        for (LoginListener listener : listeners) {
            try {
                if (action.equals(LoginAction.NOTIFY_LOGIN_SUCCESS.name())) {
                    listener.success();
                } else if (action.equals(LoginAction.NOTIFY_LOGIN_CANCEL.name())) {
                    listener.cancel();
                } else if (action.equals(LoginAction.NOTIFY_LOGIN_FAILED.name())) {
                    listener.failured();
                } else {
                    listener.weedout();
                }
            }catch (Throwable e){
                Log.e(B2BCallback.class.getName(),e.getMessage(),e);
            }

            try {
                if (listener instanceof MultiLoginListener) {
                    MultiLoginListener multiLoginListener = (MultiLoginListener) listener;
                    // The callback codes are 1 for success, 2 for cancel, 0 for failure and 3 for
                    // logout. For logout, the Bundle holds logoutType, or is null when there is
                    // none.
                    if (action.equals(LoginAction.NOTIFY_LOGIN_SUCCESS.name())) {
                        //登陆成功
                        multiLoginListener.onCallback(1, null);
                    } else if (action.equals(LoginAction.NOTIFY_LOGIN_CANCEL.name())) {
                        //登陆取消
                        multiLoginListener.onCallback(2, null);
                    } else if (action.equals(LoginAction.NOTIFY_LOGIN_FAILED.name())) {
                        //登陆失败
                        multiLoginListener.onCallback(0, null);
                    } else {
                        String logouttype = intent != null ? intent.getStringExtra("logoutType") : null;
                        Bundle extra = null;
                        if (!TextUtils.isEmpty(logouttype)) {
                            extra = new Bundle();
                            extra.putString("logoutType", logouttype);
                        }
                        multiLoginListener.onCallback(3, extra);
                    }
                }
            }catch (Throwable e){
                Log.e(B2BCallback.class.getName(),e.getMessage(),e);
            }
            // A listener whose isOnlyCallback returns true is dropped after its first dispatch,
            // whichever action that dispatch carried.
            if (listener.isOnlyCallback()) {
                needRemoveListeners.add(listener);
            }
        }
        listeners.removeAll(needRemoveListeners);
        synchronized (lock) {
            isLogining = false;
        }
        try{
            if (mAccountHandler != null) {
                mAccountHandler.after(action, intent);
            }
        }catch (Throwable e){}
    }
}
