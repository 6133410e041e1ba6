/*
 * Shows a Weex page named by the "wxUrl" query parameter of the launching intent's data URI and
 * sends back a result when that page delivers data. onCreate builds a full-screen container and
 * calls initWeexSdkInstance. That method registers the "UmiUtils" module, subscribes this activity
 * to its data callback, attaches rendered views to the container and starts rendering. It passes
 * every other query parameter to the page as JSON init data. When onGetWeexData fires, the data
 * becomes the "select_goods" result extra and the activity finishes; onDestroy undoes the instance
 * and the callback subscription.
 */
package com.taobao.umipublish.biz.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the module's data callback so that the Weex page can hand a value back and close this
 * screen.
 */
public class UmiWeexActivity extends AppCompatActivity implements UmiWeexModule.OnWeexDataCallback  {

    private static final String TAG = "UmiWeexActivity";

    /**
     * Created in initWeexSdkInstance during onCreate and destroyed in onDestroy.
     */
    private WXSDKInstance mWeexInstance;
    /**
     * Full-screen container; the render listener adds the Weex root view here once Weex creates
     * it.
     */
    private FrameLayout mRootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The action bar is hidden so the Weex page alone fills the window.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mRootView.setLayoutParams(params);
        setContentView(mRootView);

        // The data URI carries both the page URL and the page parameters, and both are read from
        // it in initWeexSdkInstance.
        Uri uri = getIntent().getData();
        initWeexSdkInstance(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWeexInstance.destroy();

        // Pairs with the addWeexDataCallback call made in initWeexSdkInstance.
        UmiWeexModule.removeWeexDataCallback(this);
    }

    private void initWeexSdkInstance(Uri uri) {
        mWeexInstance = new WXSDKInstance(this);

        // A failed module registration is only logged, and rendering still goes ahead.
        try {
            WXSDKEngine.registerModule("UmiUtils", UmiWeexModule.class);
        } catch (WXException e) {
            UmiLog.e(TAG, e);
        }

        // The activity subscribes before rendering starts, so data sent by the page at any point
        // reaches onGetWeexData.
        UmiWeexModule.addWeexDataCallback(this);

        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (view != null) {
                    mRootView.addView(view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                UmiLog.d(TAG, "render success");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                UmiLog.d(TAG, "refresh success");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                errCode = ObjectUtil.defaultIfNull(errCode, "");
                msg = ObjectUtil.defaultIfNull(msg, "");
                UmiLog.e(TAG, "weex exception: " + errCode + "    " + msg);
            }
        });

        // getQueryParameter already decodes once, and Uri.decode decodes a second time. A URL
        // encoded twice inside the outer URI therefore arrives as a plain URL.
        String wxUrl = uri.getQueryParameter("wxUrl");
        wxUrl = ObjectUtil.defaultIfNull(wxUrl, "");
        wxUrl = Uri.decode(wxUrl);
        // The same string serves as page name and bundle URL. The options map is empty, and the
        // page parameters travel only as the JSON init data.
        mWeexInstance.renderByUrl(wxUrl, wxUrl, new HashMap<String, Object>(), buildWeexData(uri), WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Each query parameter except wxUrl becomes a string property. For example, "?wxUrl=x&a=1&b=2"
     * gives {"a":"1","b":"2"}. For a repeated name, getQueryParameter yields its first value. If
     * an exception occurs, the method logs it and returns "".
     */
    private String buildWeexData(Uri uri) {
        JSONObject jsonObject = new JSONObject();

        try {
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String name : paramNames) {
                if (!"wxUrl".equals(name)) {
                    jsonObject.put(name, uri.getQueryParameter(name));
                }
            }

            return jsonObject.toString();
        } catch (Exception e) {
            UmiLog.e(TAG, e);
        }

        return "";
    }

    @Override
    public void onGetWeexData(String data) {
        // The result is set before finish so that the caller receives it with RESULT_OK.
        setActivityResult(data);

        finish();
    }

    private void setActivityResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("select_goods", result);
        setResult(Activity.RESULT_OK, intent);
    }
}
