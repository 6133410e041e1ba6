/*
 * Issues one mtop request ahead of page use and exposes its response body through a latch-guarded
 * CacheData. The constructor first resolves template expressions in every entry's data against the
 * page URL, its query parameters and its cookies, then sends only the first entry. The listener
 * fills cacheData with the response text on success, or with "" on either error path, which
 * releases the latch so a waiter such as CommonDataPrefetchHelper.getPreloadData can read result.
 * The public counters record requests sent and their outcomes.
 */
package com.alibaba.wireless.container.windvane.preload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.util.CommonUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class CommonDataPrefetch {

    /**
     * Matches ${queryParams.name}, ${cookie.name} and ${url}. Group 1 is the source and group 2
     * the optional word key, so ${url} and ${url.x} both match.
     */
    private static String regexString = "\\$\\{(queryParams|url|cookie)\\.?(\\w+)?\\}";

    private String url;
    /**
     * Replaced on every request; a listener writes to whichever instance the field holds when the
     * response arrives.
     */
    public CacheData cacheData;

    public int dataPrefetchSuccessCount = 0;
    public int dataPrefetchFailCount = 0;
    public int dataPrefetchCount = 0;
    private static final String TAG = "CommonDataPrefetch";

    /**
     * Templates in all entries are compiled in place, but only dataPrefetch.get(0) is requested;
     * an empty list sends nothing and leaves cacheData null.
     */
    public CommonDataPrefetch(String url, List<DataPrefetches> dataPrefetch){
        this.url = url;
        compileTemplate(dataPrefetch);
        if(dataPrefetch.size() > 0) {
            prefetchMtopRequest(dataPrefetch.get(0));
        }
    }
    private void prefetchMtopRequest(final DataPrefetches prefetch){
        dataPrefetchCount++;
        // A fresh CacheData is created for each request, and its latch is released once that
        // request succeeds or fails.
        cacheData = new CacheData();
        MtopRequest request = new MtopRequest();
        request.setApiName(prefetch.api);
        // A missing version falls back to 1.0, and ecode 1 is the only value that turns on
        // needEcode.
        request.setVersion(TextUtils.isEmpty(prefetch.v) ? "1.0" : prefetch.v);
        boolean isNeedEcode = prefetch.ecode == 1;
        request.setNeedEcode(isNeedEcode);
        Map<String, String> paramMap = new HashMap<String, String>();
        // isGray is put first, so a data key named isGray overwrites it.
        paramMap.put("isGray", String.valueOf(Global.isGray()));
        if (prefetch.data != null) {
            for (String key : prefetch.data.keySet()) {
                // Each value is sent in fastjson's string form, so nested objects become JSON
                // text.
                paramMap.put(key, prefetch.data.getString(key));
            }
        }
        request.setData(ReflectUtil.convertMapToDataStr(paramMap));
        MtopBusiness build = MtopBusiness.build(Mtop.instance(Mtop.Id.INNER, AppUtil.getApplication()), request);
        build.ttid(AppUtil.getTTID());
        build.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int code, MtopResponse mtopResponse, Object requestContext) {
                Log.d(TAG, "pure mtop error");
                if (cacheData != null) {
                    cacheData.setResult("");
                }
            }

            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                try {
                    if(cacheData != null) {
                         // setResult releases the latch. Error paths release it with "", so a waiter
                         // gets "" at once.
                         cacheData.setResult(new String(mtopResponse.getBytedata()));
                    }
                    dataPrefetchSuccessCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object requestContext) {
                dataPrefetchFailCount++;
                com.alibaba.wireless.core.util.Log.d(TAG, "dataPrefetch data fail, errmsg: " + mtopResponse.getRetMsg());
                if (cacheData != null) {
                    cacheData.setResult("");
                }
            }
        }).startRequest(POJOResponse.class);
    }


    /**
     * One-shot holder: the latch starts at 1, and setResult stores result before counting down.
     * await therefore returns once a value, possibly "", has been set, and the write is visible to
     * the waiting thread.
     */
    public static class CacheData{
        public String  result;
        public CountDownLatch latch;
        public CacheData(){
            latch = new CountDownLatch(1);
        }

        public void setResult(String string){
            result = string;
            latch.countDown();
        }
    }

    /**
     * Reports whether string holds at least one expression the regex recognises; it decides
     * whether a key needs rewriting.
     */
    private boolean containsTemplateExpression(String string) {
        Pattern TEMPLATE_EXPR = Pattern.compile(regexString);
        Matcher m = TEMPLATE_EXPR.matcher(string);

        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static String compileTemplateExpression(String string, TemplateExpressionDataSource dataSource) {
        Pattern TEMPLATE_EXPR = Pattern.compile(regexString);
        Matcher m = TEMPLATE_EXPR.matcher(string);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {
            String expression = "";
            String tag = m.group(1);
            String key = m.group(2);

            switch (tag) {
                case "queryParams":
                    if (key != null) {
                        expression =  dataSource.uri.getQueryParameter(key) == null ? "" : dataSource.uri.getQueryParameter(key);
                    }
                    break;
                case "cookie":
                    if (key != null && dataSource.cookiePairs != null && dataSource.cookiePairs.containsKey(key)) {
                        expression = dataSource.cookiePairs.get(key);
                    }
                    break;
                case "url":
                    if (dataSource.url != null) {
                        expression = dataSource.url;
                    }
                    break;
            }

            // 替换值按字面量处理，避免 $ 和 \ 被当作分组引用
            m.appendReplacement(sb, expression == null ? expression : Matcher.quoteReplacement(expression));
        }

        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Compiles templates in the keys and string values of jsonObject and recurses into nested
     * objects, which are changed in place; values inside arrays are left as they are. Results are
     * gathered first and written back after the loop, so jsonObject is not changed while its
     * entrySet is iterated.
     */
    private void recursionObjectValue(JSONObject jsonObject, TemplateExpressionDataSource dataSource) {
        Map<String, Object> mapToForward = new HashMap<>();
        List<String> keyToDelete = new ArrayList<>();
        Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, Object> en:entrySet) {
            String realKey = en.getKey();
            if(containsTemplateExpression(en.getKey())) {
                realKey = compileTemplateExpression(en.getKey(),dataSource);
            }
            Object value = en.getValue();
            if (value instanceof String) {
                value = compileTemplateExpression((String) value,dataSource);
            }else if(value instanceof JSONObject){
                recursionObjectValue((JSONObject)value, dataSource);
            }
            // A key that compiles to "" is neither removed nor rewritten, so it keeps its original
            // key and its uncompiled string value.
            if ("".equals(realKey)) {
                continue;
            }
            // If two keys compile to the same name, the one iterated later wins in mapToForward.
            if (!realKey.equals(en.getKey())) {
                keyToDelete.add(en.getKey());
                mapToForward.put(realKey,value);
            }else {
                mapToForward.put(en.getKey(),value);
            }
        }
        for (String key :keyToDelete) {
            jsonObject.remove(key);
        }
        Set<Map.Entry<String,Object>> forwardEntrySet = mapToForward.entrySet();
        for (Map.Entry<String, Object> en : forwardEntrySet){
            jsonObject.put(en.getKey(),en.getValue());
        }
    }

    /**
     * Cookies and the parsed URI are taken once from the page url and shared by every entry; null
     * entries and entries without data are skipped.
     */
    private void compileTemplate(List<DataPrefetches> dataPrefetchList) {
        Map<String, String> cookiePairs = CommonUtils.getCookie(url);
        Uri uri = Uri.parse(url);
        TemplateExpressionDataSource dataSource = new TemplateExpressionDataSource(url,cookiePairs,uri);
        for (DataPrefetches dataPrefetches : dataPrefetchList) {
            if(null == dataPrefetches){
                continue;
            }
            if (null != dataPrefetches.data) {
                recursionObjectValue(dataPrefetches.data, dataSource);
            }
        }
    }


    /**
     * Bundles the page URL, its parsed Uri and its cookie map for compileTemplateExpression.
     */
    private class TemplateExpressionDataSource {
        public String url;
        public Map<String, String> cookiePairs;
        public Uri uri;

        TemplateExpressionDataSource(String url, Map<String, String> cookiePairs, Uri uri) {
            this.url = url;
            this.cookiePairs = cookiePairs;
            this.uri = uri;
        }
    }

}
