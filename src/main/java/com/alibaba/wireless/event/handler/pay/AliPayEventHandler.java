/*
 * Exposes Alipay actions to the plugin bridge: paying an order string and authorising an Alipay
 * account. Both are delegated to PayManager, with listeners that turn its outcome into a plugin
 * result. Payment outcomes reach the page through callSuccess, with the real outcome in a
 * "success" map entry next to resultStatus, memo and result. Account authorisation reports through
 * callbackAuthAccount, which also sets the result's own success flag and stores the user id under
 * two keys. The plugin is registered as "aliPay" with global scope.
 */
package com.alibaba.wireless.event.handler.pay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AuthListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.support.PayManager;

import java.util.HashMap;
import java.util.UUID;

public class AliPayEventHandler implements IPlugin {

    public static final String NAME = "aliPay";

    @Action(action = "tradePay")
    public void tradePay(@Param("orderStr") String orderStr, @ContextParam Context context, @CallbackParam final IPluginCallback callback) {
        // A null or empty order string never reaches PayManager. Failure is reported at once, with
        // resultStatus, memo and result all null.
        if (!TextUtils.isEmpty(orderStr)) {
            PayManager.getInstance().payOrder(context, orderStr, new PayListener() {

                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                    onPayCallback(true, resultStatus, memo, result, callback);
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                    onPayCallback(false, resultStatus, memo, result, callback);
                }
            });
        } else {
            onPayCallback(false, null, null, null, callback);
        }
    }

    /**
     * Stores success as a Boolean in the map and still delivers through callSuccess for failures.
     * The page must therefore read the "success" entry, not the callback type, to tell a failed
     * payment apart.
     */
    private void onPayCallback(boolean success, String resultStatus, String memo, String result, @CallbackParam IPluginCallback callback) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        PluginResult pluginResult = new PluginResult();
        hashMap.put("success", success);
        hashMap.put("resultStatus", resultStatus);
        hashMap.put("memo", memo);
        hashMap.put("result", result);
        pluginResult.setData(hashMap);
        PluginCallBackUtil.callSuccess(callback, pluginResult);
    }

    @Action(action = "authAccount")
    public void authAccount(@ContextParam Context context, @CallbackParam final IPluginCallback callback) {
        // Each call passes a fresh random UUID string as the inputCharset argument.
        String inputCharset = UUID.randomUUID().toString();
        String appId = "yun";

        // The user-id listener's success passes the id on. Its failure and the auth listener's
        // failure both report false with a null id. onAuthSuccess sends nothing, so a successful
        // authorisation replies only through onSuccess.
        PayManager.getInstance().authAlipayAccount(context, inputCharset, appId, new AlipayUserIdListener() {
            @Override
            public void onSuccess(String alipayUserId) {

                callbackAuthAccount(true, alipayUserId, callback);
            }

            @Override
            public void onFailed() {
                callbackAuthAccount(false, null, callback);
            }
        }, new AuthListener() {
            @Override
            public void onAuthFailed(Context context, String resultStatus, String memo, String result) {
                callbackAuthAccount(false, null, callback);
            }

            @Override
            public void onAuthSuccess(Context context, String resultStatus, String memo, String result) {

            }
        });
    }

    @Action(action = "checkPassword")
    public void checkPassword(@CallbackParam IPluginCallback callback) {
    }

    /**
     * Unlike onPayCallback, success goes into the map as the string "true" or "false". The same id
     * is stored under both "data" and "alipayUserId". The result's success flag is set as well,
     * yet delivery still uses callSuccess.
     */
    private void callbackAuthAccount(boolean success, String alipayUserId, @CallbackParam IPluginCallback callback) {

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("success", String.valueOf(success));
        hashMap.put("data", alipayUserId);
        hashMap.put("alipayUserId", alipayUserId);

        PluginResult pluginResult = new PluginResult();
        pluginResult.setSuccess(success);
        pluginResult.setData(hashMap);
        PluginCallBackUtil.callSuccess(callback, pluginResult);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }
}
