/*
 * Chains several navigation interceptors into one. Each navigation first fires the schedule
 * nav-start trigger, then the children are asked in registration order until one returns true. The
 * constructor registers the Wing, Cybertron, Weex2, Weex, Cui and Roc interceptors in that order,
 * and adds the PHA one last when mini apps are enabled. Registration and dispatch share the map's
 * own lock.
 */
package com.alibaba.wireless.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.cybertron.protocol.CybertronInterceptor;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.support.RocInterceptor;
import com.alibaba.wireless.nav.support.WingInterceptor;
import com.alibaba.wireless.roc.util.WeexInterceptor;
import com.alibaba.wireless.schedule.trigger.ScheduleTriggerManager;
import com.alibaba.wireless.weex2.interceptor.Weex2Interceptor;
import com.alibaba.wireless.windvane.pha.PhaContainerInterceptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContainerIntercept implements Interceptor {

    /**
     * Interceptor by key; holds at most one interceptor per key.
     */
    private Map<String, Interceptor> mInterceptors = new LinkedHashMap<String, Interceptor>();
    /**
     * Keys in first-registration order, which is the order intercept tries them in.
     */
    private List<String> mInterceptorKeys = new ArrayList<String>();

    /**
     * Order here sets priority, because dispatch stops at the first interceptor that returns true.
     */
    public ContainerIntercept(boolean enableMiniApp) {
        Interceptor wingNavIntercept = new WingInterceptor();
        registerInterceptor(wingNavIntercept.getKey(), wingNavIntercept);

        Interceptor cybertronIntercept = new CybertronInterceptor();
        registerInterceptor(cybertronIntercept.getKey(), cybertronIntercept);

        Interceptor weex2Intercept = new Weex2Interceptor();
        registerInterceptor(weex2Intercept.getKey(), weex2Intercept);

        Interceptor weexIntercept = new WeexInterceptor();
        registerInterceptor(weexIntercept.getKey(), weexIntercept);

        Interceptor cuiIntercept = new CuiInterceptor();
        registerInterceptor(cuiIntercept.getKey(), cuiIntercept);

        Interceptor rocIntercept = new RocInterceptor();
        registerInterceptor(rocIntercept.getKey(), rocIntercept);

        if(enableMiniApp) {
            Interceptor phaIntercept = new PhaContainerInterceptor();
            registerInterceptor(phaIntercept.getKey(), phaIntercept);
        }
    }

    public ContainerIntercept() {
        this(true);
    }

    /**
     * A null or empty key throws IllegalArgumentException. Registering an existing key replaces
     * its interceptor but keeps its place: registering a, then b, then a again leaves the order a,
     * b with the new a.
     */
    public void registerInterceptor(String key, Interceptor interceptor) {
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Interceptor key can not be empty");
        }

        synchronized (mInterceptors) {
            // put returns the previous value, so a null result means the key is new and goes to
            // the end of the order.
            Object existInterceptor = mInterceptors.put(key, interceptor);
            if(existInterceptor == null) {
                mInterceptorKeys.add(key);
            }
        }
    }

    /**
     * Holding the lock for the whole loop stops registration from changing the key list
     * mid-iteration; returns false when no child handles the navigation.
     */
    private boolean interceptSub(Context context, Uri uri, Intent intent) {
        synchronized (mInterceptors) {
            for(String key : mInterceptorKeys) {
                Interceptor interceptor = mInterceptors.get(key);
                if(interceptor.intercept(context, uri, intent)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        // The trigger fires for every navigation, before any child is asked and whether or not one
        // handles it.
        ScheduleTriggerManager.navStartTrigger(uri, intent);
        return interceptSub(context, uri, intent);
    }

    @Override
    public String getKey() {
        return "container";
    }

    @Override
    public void setConfig(String config) {
    }
}
