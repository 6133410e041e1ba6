/*
 * Tells registered listeners when an activity implementing IObserverBackgroundState starts or
 * stops. It forwards those two lifecycle events through mLife as onFront and onBackground. The
 * first registration calls initFloatWindow and sets isInit. Any later unregistration while isInit
 * is set calls destroy and clears the flag, even if other listeners remain. Both hooks have empty
 * bodies, so only the listener list carries state.
 */
package com.taobao.taolive.sdk.ui.overlay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FloatingWindowManager {
    private static FloatingWindowManager mInstance = null;
    /**
     * Created on the first registration. Until then it is null, which the notify methods and
     * unRegisterBackgroundListener check before use.
     */
    private List<IBackgroundListener> mBackgroundListeners;
    private boolean isInit = false;

    public static FloatingWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatingWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatingWindowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the started and stopped events do work: a start maps to onFront and a stop to
     * onBackground. Other activities pass through unseen.
     */
    private Application.ActivityLifecycleCallbacks mLife = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (hitTheTargetActivity(activity)) {
                notifyToFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (hitTheTargetActivity(activity)) {
                notifyToBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private boolean hitTheTargetActivity(Activity activity) {
        if (activity instanceof IObserverBackgroundState) {
            return true;
        }
        return false;
    }

    private void notifyToBackground() {
        // The list is iterated directly, so a listener must not register or unregister from inside
        // onFront or onBackground.
        if (mBackgroundListeners != null && mBackgroundListeners.size() > 0) {
            for (IBackgroundListener backgroundListener : mBackgroundListeners) {
                backgroundListener.onBackground();
            }
        }
    }

    private void notifyToFront() {
        if (mBackgroundListeners != null && mBackgroundListeners.size() > 0) {
            for (IBackgroundListener backgroundListener : mBackgroundListeners) {
                backgroundListener.onFront();
            }
        }
    }

    public void registerBackgroundListener(IBackgroundListener backgroundListener) {
        // initFloatWindow runs once per cycle. isInit stays set until an unregistration clears it.
        if (!isInit) {
            initFloatWindow();
            isInit = true;
        }
        if (mBackgroundListeners == null) {
            mBackgroundListeners = new ArrayList<>();
        }
        // The same listener added twice is stored once, so it is notified once per event.
        if (!mBackgroundListeners.contains(backgroundListener)) {
            mBackgroundListeners.add(backgroundListener);
        }
    }

    public void unRegisterBackgroundListener(IBackgroundListener backgroundListener) {
        if (mBackgroundListeners == null) {
            return;
        }
        if (mBackgroundListeners.contains(backgroundListener)) {
            mBackgroundListeners.remove(backgroundListener);
        }
        // This runs on any unregistration call, including one for a listener that was never added.
        // The next registration then calls initFloatWindow again.
        if (isInit) {
            destroy();
            isInit = false;
        }
    }

    public void initFloatWindow() {
    }

    public void destroy() {
    }
}
