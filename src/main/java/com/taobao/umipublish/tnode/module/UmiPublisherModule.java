/*
 * Provides static actions that TNode pages call through TNodeActionService, and most of them read
 * their arguments from context.args as a JSON object and answer through context.callback. Several
 * actions read or write the publish URL parameters held by the UmiUrlService singleton, so values
 * stored by setParam or setParams are what later getParam, getParams and submit see. The other
 * actions clear record cache through an optional extension, set the hosting activity's result,
 * forward an mtop request, or send a UT tracking hit. Some actions return without calling the
 * callback at all, so a page must not wait on them.
 */
package com.taobao.umipublish.tnode.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.extension.IRecordExtension;
import com.taobao.umipublish.extension.UmiExtensionManager;
import com.taobao.umipublish.tnode.submit.TNodeSubmit;
import com.taobao.umipublish.tnode.submit.UmiMtopSubmit;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UmiPublisherModule implements TNodeActionService.IActionServiceNativeModule {

    /**
     * 提交
     */
    public static void submit(TNodeActionService.TNodeModuleActionContext context) {
        // Hands the whole current URL parameter map to TNodeSubmit, so any earlier setParam or
        // setParams updates are part of the submission.
        new TNodeSubmit().submit(context, UmiUrlService.getInstance().getUrlParams());
    }


    /**
     * 获取URL参数
     */
    public static void getParam(TNodeActionService.TNodeModuleActionContext context) {

        // args is cast to JSONObject; a missing or empty name fails with invalid_params, otherwise
        // the value held by the URL service for that name is returned.
        JSONObject args = (JSONObject) context.args;

        if (args == null || TextUtils.isEmpty(args.getString("name"))) {
            context.callback.onFail(context, new TNodeActionService.ActionServiceError(
                    "invalid_params",
                    "参数错误",
                    "{}"));
            return;
        }

        String name = args.getString("name");
        context.callback.onSuccess(context, UmiUrlService.getInstance().getUrlParam(name));

    }


    /**
     * 批量获取URL参数
     */
    public static void getParams(TNodeActionService.TNodeModuleActionContext context) {

        JSONObject args = (JSONObject) context.args;

        // names is read as a string only to reject a missing value; a present empty array passes
        // and yields an empty result object.
        if (args == null || TextUtils.isEmpty(args.getString("names"))) {
            context.callback.onFail(context, new TNodeActionService.ActionServiceError(
                    "invalid_params",
                    "参数错误",
                    "{}"));
            return;
        }

        JSONArray names = args.getJSONArray("names");
        JSONObject resultMap = new JSONObject();

        // Every requested name becomes a key in the result, so names ["a","b"] reply {"a": value
        // of a, "b": value of b}, and a repeated name just writes its own entry again.
        for (int i = 0; i < names.size(); i++) {
            String key = names.getString(i);
            String value = UmiUrlService.getInstance().getUrlParam(key);
            resultMap.put(key, value);
        }

        context.callback.onSuccess(context, resultMap);

    }

    /**
     * 更新URL参数
     */
    public static void setParam(TNodeActionService.TNodeModuleActionContext context) {

        JSONObject args = (JSONObject) context.args;

        // Setting never reports back: an invalid call returns without the callback, and a valid
        // one finishes without onSuccess either.
        if (args == null || TextUtils.isEmpty(args.getString("name"))) {
            return;
        }

        String name = args.getString("name");
        // value is not checked, so a missing value is passed on as null.
        String value = args.getString("value");

        UmiUrlService.getInstance().updateUrlParams(name, value);
    }

    /**
     * 更新URL参数
     */
    public static void setParams(TNodeActionService.TNodeModuleActionContext context) {
        JSONObject args = (JSONObject) context.args;

        // sets is expected to be an object of name to value; a missing or empty sets is ignored
        // silently.
        if (args == null || TextUtils.isEmpty(args.getString("sets"))) {
            return;
        }
        JSONObject params = args.getJSONObject("sets");

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are stored as empty strings and others by toString, so {"count": 3}
            // stores "3".
            UmiUrlService.getInstance().updateUrlParams(entry.getKey(),entry.getValue()==null? "":entry.getValue().toString());
        }

    }

    /**
     * 清除cache字段
     */
    public static void deleteNativeCache(TNodeActionService.TNodeModuleActionContext context) {
        JSONObject args = (JSONObject) context.args;

        if (args == null) {
            return;
        }
        // The record extension is optional; without it, or without args, the clear is skipped with
        // no callback, and otherwise the whole args object goes to clearCache unchanged.
        IRecordExtension service = UmiExtensionManager.getService(IRecordExtension.class);
        if (service==null){
            return;
        }
        service.clearCache(context.getContext(), args);

    }


    /**
     * 设置发布器result
     */
    public static void setCallbackResult(TNodeActionService.TNodeModuleActionContext context) {
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(context);
        if (activity == null) {
            return;
        }
        JSONObject args = (JSONObject) context.args;

        if (args == null) {
            return;
        }
        // Only the string "true", in any case, counts as success; a missing or other value is
        // false and leads to RESULT_CANCELED.
        Boolean success = Boolean.parseBoolean(args.getString("success"));
        if (!success || args.get("data") == null) {
            activity.setResult(Activity.RESULT_CANCELED, null);
            return;
        }

        // On success the data value is turned into a string with toString and handed back to
        // whoever started this activity under umi_publish_result_data.
        Intent intent = new Intent();
        intent.putExtra("umi_publish_result_data", args.get("data").toString());
        activity.setResult(Activity.RESULT_OK, intent);
    }


    /**
     * mtop 请求
     */
    public static void mtopRequest(final TNodeActionService.TNodeModuleActionContext tNodeContext) {

        if (tNodeContext == null || tNodeContext.callback == null || tNodeContext.args == null) {
            return;
        }

        // The whole args object, api key included, is serialized as the request parameters, while
        // api names the endpoint and the version is fixed at 1.0.
        JSONObject args = (JSONObject) tNodeContext.args;

        String apiName = null;
        String apiParams = null;
        if (args != null) {
            apiName = args.getString("api");
            apiParams = args.toJSONString();
        }

        if (TextUtils.isEmpty(apiName) || TextUtils.isEmpty(apiParams)) {
            // Codes the page can receive: -1 for no api name, -2 for a system error, -3 from
            // onError, -4 when the response data cannot be parsed.
            tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("-1", "Params Invalid", null));
            return;
        }


        UmiMtopSubmit.submit(apiName, "1.0", apiParams, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {

                try {
                    // The response data is parsed again into a fastjson object and wrapped under a
                    // data key, so the page receives {"data": {...}}.
                    JSONObject data = new JSONObject();
                    data.put("data", JSON.parseObject(mtopResponse.getDataJsonObject().toString()));
                    tNodeContext.callback.onSuccess(tNodeContext, data);
                } catch (Exception e) {
                    tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("-4", "Response Data Invalid", null));
                }

            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("-3", "Params Invalid", null));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("-2", "System Error", null));
            }
        });

    }

    /**
     * UT提交函数
     */
    public static void qinpaiUTCommit(TNodeActionService.TNodeModuleActionContext context) {
        if (context == null || context.args == null) {
            return;
        }

        JSONObject args = (JSONObject) context.args;
        String pageName = args.getString("pageName");
        // getIntValue gives 0 when eventId is absent, so the hit is then sent with event id "0".
        int eventId = args.getIntValue("eventId");
        String arg1 = args.getString("arg1");
        String arg2 = args.getString("arg2");
        String arg3 = args.getString("arg3");
        Map<String, String> params = new HashMap<>();
        // The nested args object is flattened into string properties, with null values turned into
        // empty strings.
        JSONObject params_msi = args.getJSONObject("args");
        if (params_msi != null && params_msi.size() > 0) {
            for (Map.Entry<String, Object> entry : params_msi.entrySet()) {
                params.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }

        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTHitBuilder();
        hitBuilder.setProperty("_field_page", pageName);
        hitBuilder.setProperty("_field_event_id", String.valueOf(eventId));
        hitBuilder.setProperty("_field_arg1", arg1);
        hitBuilder.setProperty("_field_arg2", arg2);
        hitBuilder.setProperty("_field_arg3", arg3);
        // Custom properties from the nested args are added after the fixed _field_ properties.
        if (!args.isEmpty()) {
            hitBuilder.setProperties(params);
        }

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

    }

}
