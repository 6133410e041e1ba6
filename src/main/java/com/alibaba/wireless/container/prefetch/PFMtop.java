/*
 * Sends MTOP prefetch requests before a page opens, driven by remote configuration. The
 * singleton's constructor reads the config group once and parseConfigV3 keeps the task list. On
 * navigation, prefetchIfHitV3 picks each task whose trigger is "navBefore", whose type is "mtop",
 * whose URL filter occurs in the target Uri and whose page switch allows it. It then hands the
 * task to prefetchMtop, which builds a PFMtopApi with values filled from the Uri's query
 * (fillParam, nestedParams, fillFcArgs) and sends an async NetRequest carrying PrefetchParams.
 * checkFilter, run at construction and before every prefetch, installs AlibabaFilterManagerImpl on
 * the "INNER" Mtop instance once that instance is initialized.
 */
package com.alibaba.wireless.container.prefetch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.prefetch.model.PFMtopApi;
import com.alibaba.wireless.container.prefetch.model.PFMtopConfig;
import com.alibaba.wireless.container.prefetch.model.PFV3Task;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.nav.util.UrlParser;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.filter.AlibabaFilterManagerImpl;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;
import com.alibaba.wireless.util.AliSettings;
import com.alibaba.wireless.util.AppUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.intf.Mtop;

public class PFMtop {
    public static final String PF_NEW_CONFIG_KEY = "prefetchConfigurationV2";
    public static String PF_GROUP_NAME = "com.alibaba.mobile.prefetch";
    /**
     * Static and shared by all callers. Keys must be in the UrlParser.getUrl form, because
     * pagePrefetchEnable normalizes the Uri the same way before lookup.
     */
    public static Map<String, IPagePrefetchEnable> pageEnablePrefetchMap = new HashMap<String, IPagePrefetchEnable>();
    private static final String TAG = "PFMtop";
    /**
     * A config value equal to this token is replaced by the whole navigation Uri string.
     */
    private static final String VALUE_NAV_URL = "$navUrl";
    /**
     * Matches ${name} with a name made of letters and digits. For example "id=${offerId}" with
     * ?offerId=123 becomes "id=123".
     */
    private static final String PATTERN_STRING = "\\$\\{([A-Za-z0-9]+)\\}";
    /**
     * Arrays.asList gives a fixed-size list, so this list is only ever passed as the argument of
     * addAll, never used as its receiver. It is sent alone when a task has no whitelist of its
     * own.
     */
    public static List<String> defaultExcludeParams = Arrays.asList("aliETag", "responseClass", "MOCK_DATA",
            "RESPONSE_DATA_KEY", "NetRequest-Track-Key", "traceId", "URL",
            "pageLifecycleId", "__track_uuid", "prefetchParams", "wrapAliEtag", "nav_url",
            "UseCacheBeforeNetRequest", "UseCacheAfterNetRequestFail", "spm", "enable_loadmore");
    /**
     * Becomes true only when this class swapped the filter manager in. If the manager already had
     * the right type, it stays false and the check is repeated on each call.
     */
    private boolean isReplaceFilter;
    private boolean enableV3Prefetch;
    private List<PFV3Task> tasks;

    /**
     * The holder class delays building the singleton, and with it the config read, until the first
     * getInstance call; class initialization guarantees a single instance.
     */
    private static class PFMtopInstance {
        private final static PFMtop single = new PFMtop();
    }


    public static PFMtop getInstance() {
        return PFMtopInstance.single;
    }

    /**
     * The remote config is read only here, so config changes after the first getInstance are not
     * seen.
     */
    private PFMtop() {
        registerSpacex();
        checkFilter();
    }

    private void registerSpacex() {
        JSON spacexConfig = SpacexServiceSupport.instance().getData(PF_GROUP_NAME, PF_NEW_CONFIG_KEY, null);
        // A null or non-object config leaves enableV3Prefetch false, which turns prefetchIfHitV3
        // into a no-op.
        if (spacexConfig instanceof JSONObject) {
            parseConfigV3((JSONObject) spacexConfig);
        }
    }

    /**
     * 页面预拉能力 开关注册表，  key={@link UrlParser#getUrl(String)}
     */
    public void registerPageEnable(String pageUrl, IPagePrefetchEnable iPagePrefetchEnable) {
        // A later registration for the same URL replaces the earlier one.
        pageEnablePrefetchMap.put(pageUrl, iPagePrefetchEnable);
    }


    public void unRegisterPageEnable(String pageUrl) {
        pageEnablePrefetchMap.remove(pageUrl);

    }

    /**
     * With the switch off, without a tasks array, or when parsing throws JSONException, tasks
     * stays null and prefetchIfHitV3 does nothing.
     */
    private void parseConfigV3(JSONObject jsonObject) {
        // getBooleanValue yields false when the key is missing, so a config without the flag
        // disables prefetching.
        enableV3Prefetch = jsonObject.getBooleanValue("enableV3Prefetch");
        if (!enableV3Prefetch) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("tasks");
            if (jsonArray != null) {
                // Serializes the array back to text and parses it again, so each element is bound
                // to PFV3Task.
                tasks = JSONObject.parseArray(jsonArray.toJSONString(), PFV3Task.class);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseConfigV3: ", e);
        }


    }

    public void prefetchIfHitV3(final Uri uri, Intent intent) {
        if (!enableV3Prefetch) {
            return;
        }
        if (tasks == null) {
            return;
        }
        // Every matching task fires, so one navigation can start several requests.
        for (PFV3Task task : tasks) {
            if ("navBefore".equals(task.getTrigger())) {
                if ("mtop".equals(task.getType())) {
                    if (matchPageUrl(uri, task)) {
                        // The page switch is checked only after a URL filter has matched.
                        if (!pagePrefetchEnable(uri)) {
                            continue;
                        }
                        PFMtopConfig config = task.getConfig();
                        // Tasks without an api name or version are skipped without a log.
                        if (TextUtils.isEmpty(config.getApi())
                                || TextUtils.isEmpty(config.getVersion())) {
                            continue;
                        }
                        prefetchMtop(config, uri);
                    }

                }
            }
        }
    }

    public void prefetchMtop(PFMtopConfig config, final Uri uri) {
        prefetchMtop(config, uri, false);
    }

    public void prefetchMtop(PFMtopConfig config, final Uri uri, boolean isLocal) {
        prefetchMtop(config, uri, isLocal, null);
    }

    public void prefetchMtop(PFMtopConfig config, final Uri uri, boolean isLocal, NetRequest.IPrefetchCallBack callBack) {

        // Checked again here because Mtop may have finished initializing after the constructor
        // ran.
        checkFilter();

        PFMtopApi pfMtopApi = new PFMtopApi();
        pfMtopApi.API_NAME = config.getApi();
        pfMtopApi.VERSION = config.getVersion();
        pfMtopApi.NEED_ECODE = config.isNeedEcode();
        pfMtopApi.NEED_SESSION = config.isNeedSession();
        JSONObject map = config.getApiParams();
        // With no params, the request carries only the isGray flag added below.
        if (map == null || map.isEmpty()) {
            //do nothing
        } else {
            // Local prefetch values are copied verbatim, with no $ or ${} substitution.
            if(isLocal){
                //本地预拉的参数直接使用，无需替换
                pfMtopApi.putAll(map);
            }else{
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if ("params".equals(entry.getKey())
                            && entry.getValue() instanceof JSONObject) {
                        // The nested object is filled and then sent as a JSON string. For example
                        // {"params":{"id":"$offerId"}} with ?offerId=7 becomes params =
                        // "{\"id\":\"7\"}".
                        pfMtopApi.put("params", nestedParams((JSONObject) entry.getValue(), uri));
                    } else if ("fcArgs".equals(entry.getKey())
                            && entry.getValue() instanceof JSONObject) {
                        // fcArgs is also sent as a string, and any params inside it is itself a
                        // string embedded in that string.
                        pfMtopApi.put("fcArgs", fillFcArgs((JSONObject) entry.getValue(), uri));
                    } else {
                        fillParam(entry, uri, pfMtopApi);
                    }
                }

            }

        }

        // Put after the config values, so it overrides any configured isGray.
        pfMtopApi.put("isGray", AliSettings.TAO_SDK_DEBUG);

        NetRequest.PrefetchParams prefetchParams = new NetRequest.PrefetchParams();
        long expiredTime = config.getExpireTime();

        // A zero or negative configured expiry falls back to 5000.
        if (expiredTime <= 0) {
            prefetchParams.expireTime = 5000;
        } else {
            prefetchParams.expireTime = expiredTime;
        }

        List<String> whiteListParams = config.getWhiteListParams();
        if (whiteListParams == null || whiteListParams.isEmpty()) {
            prefetchParams.whiteListParams = defaultExcludeParams;
        } else {
            // Task-specific names come first, followed by the default names.
            whiteListParams.addAll(defaultExcludeParams);
            prefetchParams.whiteListParams = whiteListParams;
        }

        NetService netService = ServiceManager.get(NetService.class);

        NetRequest netRequest = new NetRequest(pfMtopApi, MtopResponseData.class, prefetchParams);
        if (callBack != null) {
            netRequest.setPrefetchCallBack(callBack);
        }
        // The listener ignores progress and only logs on arrival; the result is not read here.
        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onProgress(String desc, int progress, int total) {

            }

            @Override
            public void onDataArrive(NetResult netResult) {
                com.alibaba.wireless.core.util.Log.d("NetServiceSupportByMtopSDK", "这里是预请求的回调返回");
            }
        });


    }

    /**
     * Plain substring test on the whole Uri string, query included. An empty filter string matches
     * every Uri.
     */
    private boolean matchPageUrl(final Uri uri, PFV3Task task) {
        List<String> filters = task.getUrlFilter();
        for (String filter : filters) {
            if (uri.toString().contains(filter)) {//TODO 正则匹配?
                return true;
            }
        }
        return false;
    }

    /**
     * 页面预拉能力开关，默认全开
     */
    private boolean pagePrefetchEnable(Uri uri) {
        IPagePrefetchEnable iPagePrefetchEnable;
        // Pages are looked up by their normalized URL, so the same page with different query
        // strings shares one switch.
        String pageUrl = UrlParser.getUrl(uri.toString());
        iPagePrefetchEnable = pageEnablePrefetchMap.get(pageUrl);
        // Pages that never registered are allowed, so prefetching is on by default.
        if (iPagePrefetchEnable == null) {
            return true;
        } else {
            return iPagePrefetchEnable.pagePrefetchEnable(uri);
        }
    }

    /**
     * Each entry goes through fillParam, and the result is serialized as text for the outer
     * request.
     */
    private String nestedParams(JSONObject params, final Uri uri) {
        JSONObject waitParams = new JSONObject();
        for (Map.Entry<String, Object> paramEntry : params.entrySet()) {
            fillParam(paramEntry, uri, waitParams);
        }
        return waitParams.toJSONString();
    }

    private String fillFcArgs(JSONObject jsonObject, final Uri uri) {
        JSONObject fcArgs = new JSONObject();
        for (Map.Entry<String, Object> ofArgsEntry : jsonObject.entrySet()) {
            if ("params".equals(ofArgsEntry.getKey())
                    && ofArgsEntry.getValue() instanceof JSONObject) {
                fcArgs.put("params", nestedParams((JSONObject) ofArgsEntry.getValue(), uri));
            } else {
                fillParam(ofArgsEntry, uri, fcArgs);
            }
        }
        return fcArgs.toJSONString();
    }

    /**
     * "$navUrl" inserts the full Uri. "$name" copies query parameter name and leaves the key out
     * when it is missing or empty. Any other value has its ${name} parts substituted, with missing
     * parameters becoming "". For example "$offerId" without offerId adds nothing, while "a${x}b"
     * without x gives "ab".
     */
    private void fillParam(Map.Entry<String, Object> entry, final Uri uri, Map<String, Object> params) {
        String value = entry.getValue().toString();
        String key = entry.getKey();
        // A lone "$" has length 1 and falls through to template handling, where it stays
        // unchanged.
        if (value.length() > 1 && value.startsWith("$") && !value.startsWith("${")) {
            if (VALUE_NAV_URL.equals(value)) {
                params.put(key, uri.toString());
            } else {
                String nativeParam = uri.getQueryParameter(value.substring(1));
                if (nativeParam != null && nativeParam.length() > 0) {
                    params.put(key, nativeParam);
                }
            }
        } else {
            Pattern pattern = Pattern.compile(PATTERN_STRING);
            Matcher matcher = pattern.matcher(value);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                String nativeParam = uri.getQueryParameter(matcher.group(1));
                if (nativeParam == null) {
                    nativeParam = "";
                }
                // quoteReplacement keeps $ and \ in query values literal instead of treating them
                // as group references.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(nativeParam));
            }
            matcher.appendTail(stringBuffer);
            // When nothing was substituted, the original object is stored, so numbers and booleans
            // keep their type instead of becoming strings.
            if (!stringBuffer.toString().equals(value)) {
                params.put(key, stringBuffer.toString());
            } else {
                params.put(key, entry.getValue());
            }
        }
    }

    private void checkFilter() {
        if (isReplaceFilter) {
            return;
        }
        // Nothing is replaced before Mtop reports it is initialized, so early calls just return
        // and a later call retries.
        Mtop sdk4App = Mtop.instance("INNER", AppUtil.getApplication());
        if (sdk4App.isInited()) {
            if (!(sdk4App.getMtopConfig().filterManager instanceof AlibabaFilterManagerImpl)) {
                sdk4App.getMtopConfig().filterManager = new AlibabaFilterManagerImpl();
                isReplaceFilter = true;
            }
        }
    }

    /**
     * Kept as a no-op so existing callers still compile.
     */
    @Deprecated
    public void setPrefetchTag(final Uri uri, Intent intent) {

    }


    /**
     * Kept as a no-op; prefetchIfHitV3 does the work.
     */
    @Deprecated
    public void prefetchIfHitV2(final Uri uri, Intent intent) {

    }

}
