package com.alibaba.lite.app;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.wireless.sharelibrary.app.IApp;

/**
 * The app shell's {@link IApp} service: the intent that brings the home screen back to the front.
 */
public class AppBundle implements IApp {
    private final Application application;

    public AppBundle(Application application) {
        this.application = application;
    }

    @Override
    public Intent getHomeIntent() {
        Intent intent = new Intent(application, AINewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void preInit(JSONObject params) {
    }

    @Override
    public void init() {
    }
}
