package com.alibaba.wireless.event.handler.ww;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.layout.WWDataChangeController;

/**
 * Plugin registered as "ww". It opens chat pages by URL and reports unread count and login state.
 */
public class AliWWEventHandler implements IPlugin{
    public static final String NAME = "ww";

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override

    public void onCreate() {

    }

    @Override

    public void onDestroy() {

    }

    /**
     * "open" and "openWW" behave the same. Success is reported right after navigation starts, not
     * after the page loads.
     */
    @Action(action = "open")
    public void open(@Param(value = "id") String id, @Param(value = "loginId") String loginId, @Param(value = "clientId") String clientId, @Param(value = "siteId") String siteId, @Param(value = "offerPicUrl") String offerPicUrl, @Param(value = "offerTitle") String offerTitle, @Param(value = "offerPrice") String offerPrice, @Param(value = "offerVolume") String offerVolume, @Param(value = "offerId") String offerId, @Param(value = "referrer") String referrer, @CallbackParam IPluginCallback callback) {
        openWW(id, loginId, clientId, siteId, offerPicUrl, offerTitle, offerPrice, offerVolume, offerId, referrer);
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "openWW")
    public void openWW(@Param(value = "id") String id, @Param(value = "loginId") String loginId, @Param(value = "clientId") String clientId, @Param(value = "siteId") String siteId, @Param(value = "offerPicUrl") String offerPicUrl, @Param(value = "offerTitle") String offerTitle, @Param(value = "offerPrice") String offerPrice, @Param(value = "offerVolume") String offerVolume, @Param(value = "offerId") String offerId, @Param(value = "referrer") String referrer, @CallbackParam IPluginCallback callback) {
        openWW(id, loginId, clientId, siteId, offerPicUrl, offerTitle, offerPrice, offerVolume, offerId, referrer);
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "sendMessage")
    public void sendMessage(@Param(value = "message") String message, @Param(value = "loginId") String loginId, @Param(value = "siteId") String siteId, @Param(value = "id") String id, @CallbackParam IPluginCallback callback) {
        // The message is URL-encoded, the other values are concatenated into the query as given,
        // and empty ones are left out.
        String uriString = "http://wangwang.m.1688.com/index.htm?businessID=sendMessage";
        if (!TextUtils.isEmpty(id)) {
            uriString += "&id=" + id;
        }
        if (!TextUtils.isEmpty(siteId)) {
            uriString += "&siteid=" + siteId;
        }
        if (!TextUtils.isEmpty(loginId)) {
            // loginId is sent under the "clientid" key.
            uriString += "&clientid=" + loginId;
        }
        if (!TextUtils.isEmpty(message)) {
            uriString += "&message=" + Uri.encode(message);
        }
        Nav.from(null).to(Uri.parse(uriString));
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "unReadMessage")
    public void unReadMessage(@CallbackParam IPluginCallback callback) {
        // Only the count comes from WWDataChangeController; "type" is always 2.
        int count = WWDataChangeController.getNoRedPointNum();
        PluginResult result = new PluginResult();
        result.addData("count", count);
        result.addData("type", 2);
        PluginCallBackUtil.callSuccess(callback,result);
    }

    @Action(action = "isLogin")
    public void isLogin(@Param(value = "siteId") String siteId, @Param(value = "id") String id, @CallbackParam IPluginCallback callback){
        WWMtopRequest wwRequest = new WWMtopRequest();
        wwRequest.setUid(id);
        wwRequest.setSite(siteId);
        NetService netService = ServiceManager.get(NetService.class);
        // Login state is decided only by whether a result object came back; its content is not
        // inspected.
        NetResult netResult = netService.syncConnect(new NetRequest(wwRequest, WWMtopResponse.class));
        PluginResult result = new PluginResult();

        // Success and failure put their flag under different keys: "isLogin" on success and
        // "loginstatus" on failure.
        if(netResult!=null){
            result.addData("isLogin", true);
            PluginCallBackUtil.callSuccess(callback, result);
        }else{
            result.addData("loginstatus", false);
            PluginCallBackUtil.callFailed(callback, result);
        }
    }

    private void openWW(String id, String loginId, String clientId, String siteId, String offerPicUrl, String offerTitle, String offerPrice, String offerVolume, String offerId, String referrer) {
        // id is always appended, so a null id becomes "null". An empty siteId falls back to
        // "cnalichn".
        String uriString = "http://wangwang.m.1688.com/index.htm?id=" + id + "&siteid=" + (TextUtils.isEmpty(siteId) ? "cnalichn" : siteId);
        String clientIdForWW = clientId;
        // A non-empty loginId takes priority over clientId. If both are empty, clientId's value is
        // used as is.
        if (!TextUtils.isEmpty(loginId)) {
            clientIdForWW = loginId;
        }
        uriString += "&clientid=" + clientIdForWW;
        if (!TextUtils.isEmpty(offerPicUrl)) {
            uriString += "&offerPicUrl=" + offerPicUrl;
        }
        if (!TextUtils.isEmpty(offerTitle)) {
            uriString += "&offerTitle=" + offerTitle;
        }
        if (!TextUtils.isEmpty(offerPrice)) {
            uriString += "&offerPrice=" + offerPrice;
        }
        if (!TextUtils.isEmpty(offerVolume)) {
            uriString += "&offerVolume=" + offerVolume;
        }
        if (!TextUtils.isEmpty(offerId)) {
            uriString += "&offerId=" + offerId;
        }
        if (!TextUtils.isEmpty(referrer)) {
            uriString += "&referrer=" + referrer;
        }
        // Navigation starts from the application context, not from a caller's context.
        Nav.from(AppUtil.getApplication()).to(Uri.parse(uriString));
    }
}
