/*
 * bind walks every UI component of the page; refreshComponent does the same for one. A component
 * with inline componentData is bound from it, and one with only a dataBinding gets a request.
 * buildMtopRequest turns the binding JSON into an AliWeexMtopApi, filling "${name}" values in its
 * param from the page options. sendRequest then sends it asynchronously through NetService. The
 * response's "data" text is bound, or the component is hidden. The protected steps
 * (bindComponentByProtocol, sendOtherRequest, sendRequest) form a chain that subclasses can
 * override.
 */
package com.alibaba.wireless.roc.binding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.roc.util.KeyPathParserUtil;
import com.alibaba.wireless.weex.module.stream.AliWeexMtopApi;

import java.util.Map;

/**
 * Loads each component's data: inline "componentData" is bound at once, a "dataBinding" (an API
 * description {apiName, apiVersion, param, needLogin, needEcode}) is requested through the
 * NetService and its "data" bound when it arrives; a failed request hides the component.
 */
public class DataBindingManager {

    protected PageComponent mRocPageComponent;

    public DataBindingManager(PageComponent rocPageComponent) {
        this.mRocPageComponent = rocPageComponent;
    }

    public void bind() {
        if (mRocPageComponent == null) {
            return;
        }
        for (RocUIComponent uiComponent : mRocPageComponent.getAllComponents()) {
            RocComponent rocComponent = uiComponent.mRocComponent;
            // Components without a model are skipped so one bad entry does not stop the pass.
            if (rocComponent == null || rocComponent.getComponentDO() == null) {
                continue;
            }
            ComponentDO componentDO = rocComponent.getComponentDO();
            // Local data wins: a component with both componentData and a dataBinding is never
            // requested.
            if (!TextUtils.isEmpty(componentDO.getComponentData())) {
                bindDataFromLocal(rocComponent);
            } else if (!TextUtils.isEmpty(componentDO.getDataBinding())) {
                JSONObject binding = parse(componentDO.getDataBinding());
                String uri = binding == null ? null : binding.getString("uri");
                // The request is built from rocComponent.getDataBinding(). When that yields null
                // or no apiName, bindComponentByProtocol returns without sending anything.
                bindComponentByProtocol(uri, buildMtopRequest(rocComponent), rocComponent);
            }
        }
    }

    /**
     * Binds one component again: its local data, or a new request from its dataBinding.
     */
    public void refreshComponent(RocComponent rocComponent) {
        if (rocComponent == null || rocComponent.getComponentDO() == null) {
            return;
        }
        ComponentDO componentDO = rocComponent.getComponentDO();
        if (!TextUtils.isEmpty(componentDO.getComponentData())) {
            bindDataFromLocal(rocComponent);
        } else if (!TextUtils.isEmpty(componentDO.getDataBinding())) {
            JSONObject binding = parse(componentDO.getDataBinding());
            String uri = binding == null ? null : binding.getString("uri");
            bindComponentByProtocol(uri, buildMtopRequest(rocComponent), rocComponent);
        }
    }

    /**
     * Malformed JSON gives null instead of an exception, so callers treat bad text like an absent
     * binding.
     */
    private static JSONObject parse(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    protected void bindDataFromLocal(RocComponent rocComponent) {
        rocComponent.bindData(rocComponent.getComponentDO().getComponentData());
    }

    protected void bindComponentByProtocol(String uri, AliWeexMtopApi mtopApi, RocComponent rocComponent) {
        // No request without an API name, e.g. a binding JSON that lacks "apiName".
        if (mtopApi == null || TextUtils.isEmpty(mtopApi.API_NAME)) {
            return;
        }
        sendOtherRequest(mtopApi, rocComponent);
    }

    protected void sendOtherRequest(AliWeexMtopApi aliWeexMtopApi, RocComponent rocComponent) {
        sendRequest(aliWeexMtopApi, rocComponent);
    }

    protected void sendRequest(AliWeexMtopApi aliWeexMtopApi, final RocComponent rocComponent) {
        NetService netService = ServiceManager.get(NetService.class);
        // Without a NetService nothing is sent, and the component keeps whatever visibility it
        // had.
        if (netService == null || aliWeexMtopApi == null) {
            return;
        }
        NetRequest netRequest = new NetRequest(aliWeexMtopApi, POJOResponse.class);
        netRequest.setRequestTrackKey(getNetworkTrackKey(rocComponent));
        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onProgress(String reqTrackKey, int total, int arrived) {
            }

            @Override
            public void onDataArrive(NetResult result) {
                // A null result, an API failure or an empty body all hide the component.
                if (result == null || !result.isApiSuccess() || result.getBytedata() == null) {
                    rocComponent.bindVisible(false);
                    return;
                }
                // The body bytes are decoded with the platform default charset.
                JSONObject value = parse(new String(result.getBytedata()));
                String data = value == null ? null : value.getString("data");
                // A missing, empty or "{}" data hides the component; a body of {"data":{}} yields
                // "{}" and is hidden.
                if (TextUtils.isEmpty(data) || "{}".equals(data)) {
                    rocComponent.bindVisible(false);
                } else {
                    // Visibility is set before binding, so the data lands in a shown component.
                    rocComponent.bindVisible(true);
                    rocComponent.bindData(data);
                }
            }
        });
    }

    protected String getNetworkTrackKey(RocComponent rocComponent) {
        PageContext pageContext = rocComponent == null || rocComponent.getComponentContext() == null
                ? null : rocComponent.getComponentContext().getPageContext();
        // Without a page context or options, the track key is "".
        if (pageContext == null || pageContext.getOption() == null) {
            return "";
        }
        String key = pageContext.getOption().get("NetRequest-Track-Key");
        return key == null ? "" : key;
    }

    public AliWeexMtopApi buildMtopRequest(RocComponent rocComponent) {
        if (rocComponent == null) {
            return null;
        }
        return buildMtopRequest(rocComponent.getDataBinding());
    }

    /**
     * The request for a dataBinding JSON; "${name}" parameter values are filled from the page
     * options. Null for empty or malformed JSON.
     */
    public AliWeexMtopApi buildMtopRequest(String dataBinding) {
        JSONObject binding = TextUtils.isEmpty(dataBinding) ? null : parse(dataBinding);
        if (binding == null) {
            return null;
        }
        AliWeexMtopApi api = new AliWeexMtopApi();
        api.API_NAME = binding.getString("apiName");
        String version = binding.getString("apiVersion");
        // An empty apiVersion keeps the default VERSION of AliWeexMtopApi.
        if (!TextUtils.isEmpty(version)) {
            api.VERSION = version;
        }
        // String.valueOf accepts both a JSON true and the text "true"; a missing key becomes
        // "null" and counts as false.
        boolean needLogin = "true".equals(String.valueOf(binding.get("needLogin")));
        boolean needEcode = "true".equals(String.valueOf(binding.get("needEcode")));
        api.NEED_SESSION = needLogin;
        // needLogin forces ecode too: needLogin true and needEcode false give NEED_SESSION true
        // and NEED_ECODE true.
        api.NEED_ECODE = needLogin || needEcode;
        JSONObject param = binding.getJSONObject("param");
        if (param != null) {
            // getInnerMap returns the map backing param, so keyPathReplace edits these values in
            // place before putAll copies them.
            Map<String, Object> values = param.getInnerMap();
            PageContext pageContext = mRocPageComponent == null ? null : mRocPageComponent.getPageContext();
            // Page options are preferred; the page params are used only when there is no option
            // map.
            Map<String, String> properties = pageContext != null && pageContext.getOption() != null
                    ? pageContext.getOption() : (mRocPageComponent == null ? null : mRocPageComponent.getParams());
            KeyPathParserUtil.keyPathReplace(values, properties);
            api.putAll(values);
        }
        return api;
    }
}
