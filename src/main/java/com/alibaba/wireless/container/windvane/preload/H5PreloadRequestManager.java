/*
 * Prefetches page data for H5 pages that opt in through URL query flags, and hands the response to
 * a reader that may arrive before or after the network reply. submitPage turns a page URI into an
 * H5PreloadRequest. submitPreloadRequest then stores an empty CacheBean under that request and
 * starts an Mtop call whose callbacks fill the bean. getPreloadDataAsync finds the bean by an
 * equal request and, if no result is there yet, waits up to two seconds on its latch. Reading an
 * entry removes it, so each result is handed out once.
 */
package com.alibaba.wireless.container.windvane.preload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.container.performance.PerformanceDataFetcher;
import com.alibaba.wireless.container.windvane.preload.request.H5PreloadRequest;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class H5PreloadRequestManager {
    private static final String TAG = "H5PreloadRequestManager";
    /**
     * Keyed by the request object, so lookups depend on H5PreloadRequest equality. Entries are
     * added by submitPreloadRequest and removed only by getPreloadDataAsync.
     */
    private ConcurrentHashMap<H5PreloadRequest, CacheBean> mCache = new ConcurrentHashMap<H5PreloadRequest, CacheBean>(5);

    private H5PreloadRequestManager() {

    }

    private static H5PreloadRequestManager instance;

    public static H5PreloadRequestManager getInstance() {
        if (instance == null) {
            synchronized (H5PreloadRequestManager.class) {
                if (instance == null) {
                    instance = new H5PreloadRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: a URI with wh_pha=true and tdScene=x targets the product getpagedata API with
     * params {platform: wap, buildPlatform: pegasus}. The same URI without tdScene targets the
     * render API with only platform.
     */
    public void submitPage(Uri uri) {
        if (uri == null) {
            return;
        }
        // getBooleanQueryParameter counts any present value other than "false" or "0" as true, so
        // force_client_ssr=1 also skips prefetching.
        boolean degradeSwitch = uri.getBooleanQueryParameter("force_client_ssr", false);
        if (degradeSwitch) {
            return;
        }
        // Prefetching continues only when wh_pha is present and truthy.
        boolean whSwitch = uri.getBooleanQueryParameter("wh_pha", false);
        if (!whSwitch) {
            return;
        }
        String tdScene = uri.getQueryParameter("tdScene");
        // An empty or missing tdScene selects the render page-data API; any non-empty tdScene
        // selects the product one.
        boolean isFetchPage = TextUtils.isEmpty(tdScene);

        H5PreloadRequest preloadMtopRequest = new H5PreloadRequest();
        if (!isFetchPage) {
            preloadMtopRequest.API_NAME = "mtop.alibaba.cbu.wireless.uniform.product.getpagedata";
        } else {
            preloadMtopRequest.API_NAME = "mtop.alibaba.cbu.wireless.uniform.render.getpagedata";
        }

        preloadMtopRequest.VERSION = "1.0";
        preloadMtopRequest.put("isGray", String.valueOf(Global.isGray()));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("platform", "wap");
        if (!isFetchPage) {
            params.put("buildPlatform", "pegasus");
        }
        preloadMtopRequest.put("params", params);
        preloadMtopRequest.put("url", uri.toString());
        submitPreloadRequest(preloadMtopRequest);
    }

    private void submitPreloadRequest(final H5PreloadRequest request) {
        final long timeStamp = System.currentTimeMillis();
        // The bean is stored before the call starts, so a reader who arrives before the reply
        // finds it and waits on its latch instead of getting "" at once.
        mCache.put(request, new CacheBean());
        MtopRequest mtopRequest = new MtopRequest(); //Mtop请求实体
        mtopRequest.setApiName(request.API_NAME); //请求的api
        mtopRequest.setVersion(request.VERSION);      //请求的版本
        mtopRequest.setNeedEcode(request.NEED_ECODE);
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("isGray", String.valueOf(Global.isGray()));
        // The params map is sent as a JSON string, and isGray is read again from Global rather
        // than taken from the request's stored value.
        dataParams.put("params", JSON.toJSONString(request.get("params")));
        dataParams.put("url", (String) request.get("url"));
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(dataParams));
        Mtop mtop = Mtop.instance("INNER", AppUtil.getApplication());
        MtopBusiness callbackMtopBusiness = MtopBusiness.build(mtop, mtopRequest);
        callbackMtopBusiness.ttid(AppUtil.getTTID());
        callbackMtopBusiness.registerListener(new IRemoteBaseListener() {
            // On either error path the latch is released with an empty result, so a waiting caller
            // gets "" at once.
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "pure mtop error");
                CacheBean bean = mCache.get(request);
                if (bean != null) {
                    bean.setResult("", System.currentTimeMillis());
                }
            }

            // Decodes the raw response bytes with the platform default charset and stores them,
            // then records the time since submission as the page's protocol-data-load metric.
            // Exceptions are printed and dropped; if setResult is not reached, a waiting reader
            // only returns after its two-second wait ends.
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    CacheBean cahceBean = mCache.get(request);
                    if (cahceBean != null) {
                        cahceBean.setResult(new String(mtopResponse.getBytedata()), System.currentTimeMillis());
                    }
                    // The page id is "Page_" plus the camel-cased URL that submitPage stored, the
                    // same form AliMtopPreloadHandler uses for its hit and load metrics.
                    String pageId = "Page_" + CamelCaseUtil.urlToCamelCase((String) request.get("url"));
                    long costTime = System.currentTimeMillis() - timeStamp;
                    PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_protocol_data_load", costTime + "");
                    Log.d(TAG, "request enqueue!! cost " + costTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "pure mtop error");
                CacheBean bean = mCache.get(request);
                if (bean != null) {
                    bean.setResult("", System.currentTimeMillis());
                }
            }
        }).startRequest(POJOResponse.class);
    }

    /**
     * 阻塞等待结果
     */
    public String getPreloadDataAsync(H5PreloadRequest request) {
        // Returns "" when there is no entry, including when an earlier call already consumed it.
        if (request == null || mCache.get(request) == null) {
            return "";
        }
        // A non-empty stored result is returned and removed without waiting. An error callback
        // stores "", which fails this check, but its latch is already released, so the await below
        // returns at once and yields "".
        if (!TextUtils.isEmpty(mCache.get(request).result)) {
            Log.d(TAG, "get cache result success");
            return mCache.remove(request).result;
        }
        try {
            //等待
            long start = System.currentTimeMillis();
            Log.d(TAG, "wait result from mtop");
            // Waits at most two seconds and proceeds either way; if no callback arrived in time,
            // result is still null.
            mCache.get(request).latch.await(2, TimeUnit.SECONDS);
            String result = mCache.remove(request).result;
            Log.d(TAG, "get result cost time :" + (System.currentTimeMillis() - start));
            return result;
        } catch (Exception e) {
            // Reached if the wait is interrupted, or if the entry is removed between the get and
            // remove calls above.
            Log.d(TAG, "request time out");
            return "";
        }
    }

    /**
     * Holds one response and a one-shot latch. The first setResult releases all waiters; later
     * calls only overwrite result and timeStamp.
     */
    private static class CacheBean {
        public long timeStamp;
        public String result;
        public CountDownLatch latch = new CountDownLatch(1);

        public void setResult(String result, long timeStamp) {
            this.result = result;
            this.timeStamp = timeStamp;
            latch.countDown();
        }
    }
}
