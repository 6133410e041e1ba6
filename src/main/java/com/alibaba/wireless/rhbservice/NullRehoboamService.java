/*
 * Implements RehoboamService with all six methods left empty, so init, lazyInit, stop, resume,
 * destory and rehoboamAction can be called and have no effect.
 */
package com.alibaba.wireless.rhbservice;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceConfig;

public class NullRehoboamService implements RehoboamService {
    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void rehoboamAction(JSONObject object) {

    }
}
