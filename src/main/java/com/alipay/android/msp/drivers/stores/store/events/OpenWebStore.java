/*
 * Handles an "openweb" event on a Runnable given to TaskHelper. It reads a URL, a title and a set
 * of page options, either from positional action params (the third one Base64-encoded JSON) or
 * from a params object with an "extras" object. It then does one of three things: hands app-scheme
 * URLs to the system and exits the context, lets FlybirdUtil.handleTBWeb take "tb" containers, or
 * starts MspWebActivity with the options as extras. In the last case the task blocks on an
 * H5PayResult until the page's outcome arrives, records timing and host statistics, and then
 * dispatches a follow-up event built from the page result, succact or exitact.
 */
package com.alipay.android.msp.drivers.stores.store.events;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alipay.android.msp.drivers.actions.ActionsCreator;
import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.msp.drivers.actions.MspEventCreator;
import com.alipay.android.msp.drivers.stores.store.LocalEventStore;
import com.alipay.android.msp.framework.taskscheduler.TaskHelper;
import com.alipay.android.msp.pay.results.H5PayResult;
import com.alipay.android.msp.ui.presenters.MspBasePresenter;
import com.alipay.android.msp.ui.views.MspWebActivity;
import com.alipay.android.msp.utils.CusResultReceiver;
import com.alipay.android.msp.utils.FlybirdUtil;
import com.alipay.android.msp.utils.JsonUtil;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * mspName =openweb action 事件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
public class OpenWebStore extends LocalEventStore {

    public OpenWebStore(int bizId) {
        super(bizId);
    }

    /* (non-Javadoc)
     * @see com.alipay.android.msp.drivers.stores.store.LocalEventStore#onMspAction(com.alipay.android.msp.drivers.actions.EventAction, com.alipay.android.msp.drivers.actions.EventAction.MspEvent)
     */
    @Override
    public String onMspAction(final EventAction action, final EventAction.MspEvent mspEvent) {
        // Without a context there is nothing to open, report or exit, so the method returns the
        // empty string and schedules no work.
        if (mMspContext == null) {
            return "";
        }
        // The blocking wait on the H5 result further down happens inside this Runnable, not in the
        // body of onMspAction, which returns its empty string once the Runnable is handed to
        // TaskHelper.execute.
        TaskHelper.execute(new Runnable() {
            public void run() {
                LogUtil.record(2,
                    "OpenWebStore:onMspAction", "ctx=" + mMspContext);
                JSONObject params = mspEvent.getActionParamsJson();
                String baseUrl = null;
                // The service-agreement string resource is the default title, kept when neither
                // input form supplies one.
                String title = mMspContext.getContext().getString(R.string.msp_service_agreement);
                String method = null;
                String h5Container = "";
                String noPadding = "";
                String postData = "";
                JSONObject exitact = null;
                JSONObject succact = null;
                // The false default applies only when no extras are read at all; once extras are
                // parsed, a missing backIsExit key means true.
                boolean isBackIsExit = false;
                String exiturl = "";
                String helpUrl = "";
                int offscreenLoadTime = 0;
                String loadText = null;
                String btnType = "";
                JSONObject backDlg = null;
                JSONObject tips = null;

                // The positional form takes precedence: index 0 is the URL, 1 the title, 2 the
                // encoded extras. The params JSON is read only when the array is null or empty.
                String[] value = mspEvent.getActionParamsArray();
                if (value != null && value.length > 0) {
                    baseUrl = value[0];
                    if (value.length > 1) {
                        title = value[1];
                    }
                    if (value.length > 2) {
                        String extra = value[2];
                        try {
                            // extra 经过 base64 编码
                            byte[] bytes = Base64.decode(extra, Base64.NO_WRAP);
                            JSONObject extraObject = JSON.parseObject(new String(bytes));
                            exitact = extraObject.getJSONObject("exitact");
                            succact = extraObject.getJSONObject("succact");

                            method = extraObject.getString("method");
                            if (TextUtils.isEmpty(method)) {
                                method = "GET";
                            }
                            h5Container = extraObject.getString("h5container");
                            noPadding = extraObject.getString("noPadding");
                            isBackIsExit = true;
                            if (extraObject.containsKey("backIsExit")) {
                                isBackIsExit = extraObject.getBooleanValue("backIsExit");
                            }
                            postData = extraObject.getString("postData");
                            exiturl = extraObject.getString("exiturl");
                            helpUrl = extraObject.getString("helpUrl");
                            // getIntValue yields 0 for a missing key, and 0 disables the loading
                            // view and its later stop.
                            offscreenLoadTime = extraObject.getIntValue("offscreenLoadTime");
                            loadText = extraObject.getString("loadtxt");
                            btnType = extraObject.getString("btnType");
                            backDlg = extraObject.getJSONObject("backDlg");
                            tips = extraObject.getJSONObject("tips");

                        } catch (Exception e) {
                            LogUtil.printExceptionStackTrace(e);
                        }
                    }
                } else {
                    // The JSON form carries the same option keys as the positional extras, but as
                    // a plain nested "extras" object without Base64.
                    baseUrl = params.getString("url");
                    if (params.containsKey("title")) {
                        title = params.getString("title");
                    }
                    if (params.containsKey("extras")) {
                        JSONObject extras = params.getJSONObject("extras");
                        exitact = extras.getJSONObject("exitact");
                        succact = extras.getJSONObject("succact");
                        method = extras.getString("method");
                        if (TextUtils.isEmpty(method)) {
                            method = "GET";
                        }
                        h5Container = extras.getString("h5container");
                        noPadding = extras.getString("noPadding");
                        isBackIsExit = extras.containsKey("backIsExit") ? extras.getBooleanValue("backIsExit") : true;
                        postData = extras.getString("postData");
                        exiturl = extras.getString("exiturl");
                        helpUrl = extras.getString("helpUrl");
                        offscreenLoadTime = extras.getIntValue("offscreenLoadTime");
                        loadText = extras.getString("loadtxt");
                        btnType = extras.getString("btnType");
                        backDlg = extras.getJSONObject("backDlg");
                        tips = extras.getJSONObject("tips");
                    }
                }
                if (null != baseUrl && (baseUrl.contains("alipays://") || baseUrl.startsWith("alipayhk"))) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(baseUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    MspBasePresenter presenter = mMspContext.getMspBasePresenter();
                    if (presenter != null && presenter.getIView() != null) {
                        presenter.getIView().openActivity(intent, null);
                    }
                    mMspContext.exit(0);
                    return;
                }
                
                /** h5Container 是”tb“的时候，先交给 handleTBWeb 处理，未处理时逻辑跟下面的一致 */
                if (TextUtils.equals(h5Container, "tb") && !TextUtils.isEmpty(baseUrl)) {
                    if (FlybirdUtil.handleTBWeb(exitact, baseUrl, mMspContext, mBizId, noPadding)) {
                        return;
                    }
                }

                // 发生阻塞，等待H5返回
                H5PayResult result = new H5PayResult();
                Intent intent = new Intent(mContext,
                        MspWebActivity.class);
                intent.putExtra("url", baseUrl);
                intent.putExtra("title", title);
                intent.putExtra("type", "openweb");
                intent.putExtra("backisexit", isBackIsExit);
                intent.putExtra("web:receiver", new CusResultReceiver(null, result));
                // method is non-empty only when extras were read far enough to set it, in which
                // case an empty value has already become "GET".
                if (!TextUtils.isEmpty(method)) {
                    intent.putExtra("method", method);
                }
                intent.putExtra("postData", postData);
                intent.putExtra("exitUrl", exiturl);
                intent.putExtra("helpUrl", helpUrl);
                intent.putExtra("offscreenLoadTime", offscreenLoadTime);
                intent.putExtra("bizid", mBizId);
                intent.putExtra("loadtxt", loadText);
                // Null options are sent as empty strings, and the JSON options are serialised, so
                // the activity receives strings for these keys.
                intent.putExtra("btnType", btnType == null ? "" : btnType);
                intent.putExtra("backDlg", backDlg == null ? "" : backDlg.toJSONString());
                intent.putExtra("tips", tips == null ? "" : tips.toJSONString());

                MspBasePresenter presenter = mMspContext.getMspBasePresenter();
                if (presenter != null && presenter.getIView() != null) {
                    // The loading view is shown only for a positive offscreenLoadTime. A failure
                    // while showing it is logged and does not stop the page from opening.
                    if (offscreenLoadTime > 0) {
                        try {
                            presenter.getIView().showLoadingView(loadText);
                        } catch (Exception e) {
                            LogUtil.printExceptionStackTrace(e);
                        }
                    }
                    presenter.getIView().openActivity(intent, null);
                    // 记录等待时间
                    long startWait = SystemClock.elapsedRealtime();

                    // wait() must run while holding result's monitor. It has no timeout, so the
                    // task stays parked until result is notified. An interrupt is logged and the
                    // code carries on with whatever result holds.
                    synchronized (result) {
                        try {
                            LogUtil.record(4, "phonecashiermsp#flybird", "OpenWebSore.onMspAction", "wappay  wait ");
                            result.wait();
                        } catch (InterruptedException e) {
                            LogUtil.printExceptionStackTrace(e);
                        }
                    }
                    
                    // elapsedRealtime is monotonic, so the difference is the real wait. For
                    // example, start 10000 and end 12500 are reported as fillDateTime "2500".
                    long endWait = SystemClock.elapsedRealtime();
                    
                    String domain = "";
                    
                    try {
                    	// Only the host of the URL is used for statistics. If parsing throws or
                    	// the host is empty, the action statistic is skipped, but the wait time is
                    	// still reported.
                    	Uri uri = Uri.parse(baseUrl);
                    	if (null != uri) 
                    	{
                    		domain = uri.getHost();
                    	}
                    } catch (Exception e) {
                    	LogUtil.printExceptionStackTrace(e);
                    }
                    
                    if (null != mStEvent) {
                    	if (!TextUtils.isEmpty(domain)) {
                    		mStEvent.onStatistic("action", mspEvent.getActionName() + "|" + domain);
                    	}
                    	
                    	mStEvent.onStatistic("fillDateTime", String.valueOf(endWait - startWait));
                    }

                    boolean succes = result.isSuccess();
                    String resultStr = result.getResult();
                    LogUtil.record(4, "phonecashiermsp#flybird", "OpenWebSore.onMspAction", "succes=" + succes + ", resultStr=" + resultStr);

                    // This mirrors the offscreenLoadTime check that showed the loading view, so
                    // stopLoadingView is called only when a loading view was requested.
                    if (offscreenLoadTime > 0 && mMspContext != null && presenter.getIView() != null) {
                        LogUtil.record(2,
                                "OpenWebStore:stopLoadingView",
                                "stopLoadingView");
                        presenter.getIView().stopLoadingView();
                    }

                    // A non-empty page result takes priority. Without one, a follow-up event is
                    // built only when both exitact and succact exist, so the succact and exitact
                    // branches below never receive null.
                    if (!TextUtils.isEmpty(resultStr)
                            || (exitact != null && succact != null)) {
                        EventAction action = null;
                        if (!TextUtils.isEmpty(resultStr)) {
                            try {
                                // The page result is expected to be Base64 JSON describing an
                                // event. On any Throwable, the raw string and message are recorded
                                // as an "h5ResultError" error, and a fixed local event that sets a
                                // result and exits is dispatched instead.
                                byte[] bytes = Base64.decode(resultStr, Base64.NO_WRAP);
                                JSONObject eventJSON = JSON.parseObject(new String(bytes));
                                action = MspEventCreator.get().createMspEvent(eventJSON);
                            } catch (Throwable e) {
                                if (null != mMspContext) {
                                    mMspContext.getStatisticInfo().addError("de", "h5ResultError", resultStr + e.getMessage());
                                }
                                String parseStr = "{\"name\":\"loc:setResult('','8000','');loc:exit\"}";
                                action = MspEventCreator.get().createMspEvent(JSON.parseObject(parseStr));
                            }
                        } else if (succes) {
                            try {
                                // On success with an exitUrl, the context's callback URL is added
                                // to succact's params as "callbackUrl", either merged into
                                // existing params or set as the only param. succact is changed in
                                // place, and a merge result with no entries leaves the old params
                                // untouched.
                                if (!TextUtils.isEmpty(exiturl) && mMspContext != null) {
                                    String url = mMspContext.getCallbackUrlForOpenWeb();
                                    if (!TextUtils.isEmpty(url)) {
                                        JSONObject callbackParams = new JSONObject();
                                        callbackParams.put("callbackUrl", url);
                                        if (succact != null) {
                                            JSONObject succParams = succact.getJSONObject("params");
                                            if (succParams != null) {
                                                JSONObject newParams = JsonUtil.merge(succParams, callbackParams);
                                                if (newParams.size() > 0){
                                                    succact.put("params", newParams);
                                                }
                                            } else {
                                                succact.put("params", callbackParams);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.printExceptionStackTrace(e);
                            }
                            action = MspEventCreator.get().createMspEvent(succact);
                        } else {
                            action = MspEventCreator.get().createMspEvent(exitact);
                        }
                        // Whichever event was chosen is dispatched through the ActionsCreator
                        // bound to this context.
                        ActionsCreator.get(mMspContext).createEventAction(action);
                    } else {
                        // With no page result and no exitact/succact pair, the context exits only
                        // when there is no current default window. Otherwise the current window
                        // stays in place.
                        if (mMspContext.getWindowStack().getCurrentDefaultWindow() == null){
                            mMspContext.exit(0);
                        }
                    }
                } else {
                    // Without a presenter or view, no page is opened, no wait happens, and no
                    // follow-up event is sent; only this log line is written.
                    LogUtil.record(4, "FlybirdOpenWebEvent", "currentIFormShower ==  null");
                }
            }
        });
        return "";
    }
}
