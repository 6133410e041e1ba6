/*
 * Adapts the WindVane web view bridge to a MUS instance: page events are forwarded into the
 * instance, loading indicators become a native dialog on Activity contexts, and URL loads also ask
 * a Weex2Activity host to reload. A static initializer registers WindVane plugins listed in a
 * properties asset once, when the class is first loaded, so all instances share that plugin
 * registration. The constructor tags its instance with this view's hash code under HASH_TAG.
 */
package com.alibaba.wireless.weex2.module;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weex2.container.Weex2Activity;
import com.alibaba.wireless.weex2.widget.loading.LoadingDialog;
import com.taobao.android.weex_ability.windvane.MUSWindVaneWebView;
import com.taobao.android.weex_framework.MUSInstance;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class AliMUSWindvaneWebview extends MUSWindVaneWebView {
    /**
     * Tag key; the constructor stores this view's hashCode on the MUSInstance under it.
     */
    public final static String HASH_TAG = "AliMUSWindvaneWebview_HASHCODE";
    /**
     * Set by the constructor and cleared by destroy; fireEvent sends events through it.
     */
    private MUSInstance instance;
    private LoadingDialog loadingDialog;

    public AliMUSWindvaneWebview(MUSInstance instance) {
        super(instance);
        this.instance = instance;
        instance.setTag(HASH_TAG, hashCode());
    }

    @Override
    public void loadUrl(String url) {
        // The super load runs first, then a Weex2Activity host is also told to reload with the
        // same URL; other contexts get only the super load.
        super.loadUrl(url);
        if(getContext() instanceof Weex2Activity) {
            ((Weex2Activity) getContext()).reload(url);
        }
    }

    @Override
    public void evaluateJavascript(String script) {
        super.evaluateJavascript(script);
    }

    @Override
    public void evaluateJavascript(String url, ValueCallback<String> valueCallback) {
        super.evaluateJavascript(url, valueCallback);
    }

    @Override
    public void fireEvent(String event, String action) {
        // The action string is parsed as a JSON object and each top-level value is copied as a
        // string via getString, so {"a":1,"b":{"c":2}} becomes {"a":"1","b":"{\"c\":2}"}; a null
        // parse result leaves data empty and the event still fires.
        JSONObject data =  new JSONObject();
        JSONObject host = (JSONObject) JSONObject.parse(action);
        if(host != null){
            for(String key : host.keySet()) {
                data.put(key, host.getString(key));
            }
        }
       instance.fireEvent(1, event, data);
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // The native dialog is used only when the context is an Activity; otherwise only the super
        // behaviour runs.
        if(getContext() instanceof Activity){
            // Each call dismisses any earlier dialog before replacing the field, so hideLoadingView
            // dismisses the only dialog shown.
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
        if(getContext() instanceof Activity){
            // The field keeps the dismissed dialog, and the next showLoadingView dismisses it
            // again before replacing it.
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy so the parent's teardown completes before the instance
        // reference is dropped.
        instance = null;
    }

    static {
        // Runs once when the class loads, before any constructor.
        readAsset();
    }

    private static void readAsset() {
        Properties properties = new Properties();
        try {
            // The stream is closed by try-with-resources; any failure opening or parsing is
            // printed and the method goes on with whatever was loaded, possibly nothing, in which
            // case no plugin is registered.
            try (InputStream inputStream = AppUtil.getApplication().getAssets().open("aliwvjsbridge.properties")) {
                properties.load(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Enumeration<Object> enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
            // Each key is a plugin name and its value a class name; empty values are skipped, and
            // a class that cannot be loaded or registered is printed and skipped without stopping
            // the remaining entries.
            String key = enumeration.nextElement().toString();
            String value = properties.getProperty(key);
            if(value != null && !value.equals("")){
                try {
                    WVPluginManager.registerPlugin(key,(Class<? extends WVApiPlugin>) Class.forName(value));
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }
}
