/*
 * Holds a single shared instance that prefetches layout protocols for a scene through an
 * asynchronous mtop call and keeps each layout's JSON string by scene name. Callers read a layout
 * with getCyberLayout or overwrite it with updateCyberLayout. When the request data sets dx3Render
 * or dx3Template, the fetched layout's components go to DX3Helper, which downloads their templates
 * and pre-renders views only for dx3Render.
 */
package com.alibaba.wireless.container.cache.cybert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.cache.cybert.data.SimpleComponentDo;
import com.alibaba.wireless.container.cache.cybert.data.SimpleLayoutDo;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AliSettings;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 提前获取Cybert组件树信息
 */
public class CyberCache {

    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static CyberCache instance = new CyberCache();

    public static CyberCache getInstance() {
        return instance;
    }

    /**
     * A ConcurrentHashMap lets the async callback write entries while callers read them, with no
     * extra locking.
     */
    private ConcurrentHashMap<String, String> cyberLayoutMap = new ConcurrentHashMap<>();

    private CyberCache() {
    }


    /**
     * Returns at once when sceneName is empty. The map is filled only after a successful callback,
     * so getCyberLayout returns null (or an older value) until then.
     */
    public void fetchCyberLayout(JSONObject data) {
        String sceneName = data.getString("sceneName");
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }
        boolean dx3Render = data.getBooleanValue("dx3Render");
        boolean dx3Template = data.getBooleanValue("dx3Template");

        NetService netService = ServiceManager.get(NetService.class);

        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.alibaba.cybert.getLayoutProtocols";
        mtopApi.VERSION = "2.0";
        mtopApi.NEED_ECODE = false;
        mtopApi.NEED_SESSION = false;
        mtopApi.put("sceneName", sceneName);
        // The gray flag follows the SDK debug setting.
        mtopApi.put("isGray", AliSettings.TAO_SDK_DEBUG);

        NetRequest netRequest = new NetRequest(mtopApi, POJOResponse.class);
        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult netResult) {
                // A failed call or one with no data leaves any earlier entry for this scene as it
                // was.
                if (netResult != null && netResult.isApiSuccess() && netResult.getData() != null) {
                    POJOResponse response = (POJOResponse) netResult.getData();
                    if (response.getData() != null) {
                        cyberLayoutMap.put(sceneName, response.getData().toJSONString());
                        // With only dx3Template set, preRender is false, so templates are
                        // downloaded but no views are pre-created.
                        if (dx3Render || dx3Template) {
                            handleDX3Render(response.getData(), dx3Render);
                        }
                    }
                }
            }

            @Override
            public void onProgress(String desc, int size, int total) {

            }
        });
    }

    /**
     * Replaces any fetched value for the scene, and a later fetch can replace it in turn.
     */
    public void updateCyberLayout(String sceneName, String dataStr) {
        cyberLayoutMap.put(sceneName, dataStr);
    }

    public String getCyberLayout(String sceneName) {
        return cyberLayoutMap.get(sceneName);
    }

    /**
     * A top-level component whose renderType is "dinamic" and that has a templateUrl is handled
     * itself and its children are skipped; otherwise each child is passed on without a type check,
     * and DX3Helper decides. Any exception is printed and the rest is dropped.
     */
    private void handleDX3Render(JSONObject data, boolean preRender) {
        try {
            DX3Helper dx3Helper = new DX3Helper();
            SimpleLayoutDo simpleLayoutDo = JSONObject.parseObject(data.toJSONString(), SimpleLayoutDo.class);
            if (simpleLayoutDo != null && simpleLayoutDo.components != null) {
                for (SimpleComponentDo simpleComponentDo : simpleLayoutDo.components) {
                    if ("dinamic".equals(simpleComponentDo.renderType) && !TextUtils.isEmpty(simpleComponentDo.templateUrl)) {
                        dx3Helper.handle(simpleComponentDo, preRender);
                        continue;
                    }
                    if (simpleComponentDo.children != null) {
                        for (SimpleComponentDo child : simpleComponentDo.children) {
                            dx3Helper.handle(child, preRender);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
