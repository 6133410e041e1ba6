package com.alibaba.wireless.windvane.pha.preRender;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps pre-rendered web views by key. triggerRender makes a web view of the subclass's type
 * argument (through its (Context) constructor), loads the URL and keeps it; getPreRender hands it
 * to the page that shows it; clearByKey forgets it. Call on the main thread.
 */
public class BasePreInitManager<T extends PreRenderWebView> {

    private final Map<String, T> mPreRenders = new HashMap<>();

    /**
     * Starts pre-rendering url under key. Answers false when the key already has a view, the url
     * or key is empty, or the view could not be made. extra is reserved (callers pass null); props
     * travel with the view (e.g. "preloadResident").
     */
    public synchronized boolean triggerRender(String url, String key, Context context,
                                              Object extra, Map<String, String> props) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || context == null) {
            return false;
        }
        if (mPreRenders.containsKey(key)) {
            return false;
        }
        T webView = newWebView(new MutableContextWrapper(context));
        if (webView == null) {
            return false;
        }
        webView.setRealUrl(url);
        webView.setPreRenderProps(props);
        webView.loadUrl(url);
        mPreRenders.put(key, webView);
        return true;
    }

    /** The view pre-rendered under key, or null. The view stays kept until clearByKey. */
    public synchronized T getPreRender(String key, Context context) {
        if (key == null) {
            return null;
        }
        T webView = mPreRenders.get(key);
        if (webView != null && context != null
                && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        return webView;
    }

    public synchronized boolean hasPreRender(String key) {
        return key != null && mPreRenders.containsKey(key);
    }

    public synchronized void clearByKey(String key) {
        if (key != null) {
            mPreRenders.remove(key);
        }
    }

    @SuppressWarnings("unchecked")
    protected T newWebView(Context context) {
        Class<?> type = PreRenderWebView.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                type = (Class<?>) arg;
            }
        }
        try {
            Constructor<?> constructor = type.getConstructor(Context.class);
            return (T) constructor.newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }
}
