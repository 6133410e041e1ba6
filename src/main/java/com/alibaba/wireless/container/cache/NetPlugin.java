/*
 * Serves as a network cache plugin with two caches that start() creates: one for responses and one
 * for CDN recovery settings. putCache keeps a NetResult only as its raw bytes, and getCache with
 * an output class turns non-empty bytes back into a successful NetResult. getCacheFromCDN does
 * nothing unless cdnRecoveryOpen is true, and that flag starts false. When it runs, a successful
 * response stores its recovery settings, and a failed one uses the stored settings to build a CDN
 * URL, load it synchronously and wrap the body as a result. interceptMtop reads a dataStrategy
 * from the request data and marks the request to use the cache, returning the plugin name when it
 * does.
 */
package com.alibaba.wireless.container.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.container.cache.model.CDNRecoverDo;
import com.alibaba.wireless.container.cache.model.DataStrategyDO;
import com.alibaba.wireless.container.cache.network.HttpLoader;
import com.alibaba.wireless.container.cache.util.CDNRecoverUtil;
import com.alibaba.wireless.container.cache.util.RequestDoUtil;
import com.alibaba.wireless.mx.plugin.AMPlugin;
import com.alibaba.wireless.mx.plugin.PluginContext;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.MtopUtil;
import com.alibaba.wireless.net.support.etag.AliEtagRequest;
import com.alibaba.wireless.util.AppUtil;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 网络缓存插件
 */
public class NetPlugin extends AMPlugin {
    /**
     * Used as the response cache's name, as the prefix of the CDN cache's name, and as the value
     * that getName and interceptMtop return.
     */
    public static final String NAME = "NetPlugin";
    /**
     * Null until start() runs, so every accessor checks it and gives false or null before then.
     */
    private ContainerCache mCache;
    /**
     * start() checks this flag and builds both caches only while it is false.
     */
    private boolean mInited = false;

    /**
     * 缓存数据策略
     */
    public static final String DATA_STRATEGY = "dataStrategy";
    public static final String MISS_PARAM = "missParam";
    public static final String HIT_PARAM = "hitParam";

    /**
     * Mtop恢复策略
     */
    public static final String MTOP_RECOVERY = "MtopRecovery";

    /**
     * 降级策略召回数据
     */
    public static final String MTOP_RECOVERY_BY_CLIENT = "ClientRecovery";
    /**
     * Counter names committed under MTOP_RECOVERY: one for bytes served from the local cache, one
     * for bodies loaded from the CDN.
     */
    public static final String MTOP_RECOVERY_BY_CDN = "CDNRecovery";

    /**
     * 控制策略
     */
    public static String NetPluginBizGroup = "microsupply.configcenter.settings";
    public static String NetPluginDataKey = "microsupply_code_switch";

    /**
     * cdn召回缓存
     */
    private ContainerCache mCDNRecoverCache;
    /**
     * Gate for getCacheFromCDN; while false that method returns null at once.
     */
    private boolean cdnRecoveryOpen = false;

    /**
     * Must run before any put or get, or those calls do nothing; each cache gets its own name, so
     * entries in one never show up in the other.
     */
    public void start() {
        if(!mInited) {
            mCache = new ContainerCache(NAME);
            mCDNRecoverCache = new ContainerCache(NAME + "CDNRecovery");
        }
    }

    /**
     * Always false, so this plugin never intercepts through this path; isEnable below always
     * reports true.
     */
    public boolean intercept(String key, Object... params) {
        return false;
    }

    public boolean isEnable() {
        return true;
    }

    public void setEnable(boolean pEnable) {

    }

    public void lazyInit() {

    }

    /**
     * A NetResult is stored as its bytedata alone, which is why the typed getCache has to rebuild
     * the wrapper on read; returns false when start() has not run or the put fails.
     */
    @Override
    public boolean putCache(String key, Object data) {
        boolean result = true;
        if(data instanceof NetResult) {
            result = (mCache != null && mCache.put(key, ((NetResult)data).bytedata));
        } else {
            result = (mCache != null && mCache.put(key, data));
        }
        return result;
    }

    /**
     * pExactMatch is ignored. Non-empty bytes become a NetResult with code 200 and errCode
     * SUCCESS, and data is parsed into outputClass; anything else, including an empty array or
     * null, is returned as stored.
     */
    @Override
    public Object getCache(String pKey, boolean pExactMatch, Class outputClass) {
        Object resValue = null;
        Object cacheRes = getCache(pKey);
        if((cacheRes instanceof byte[]) && (((byte[]) cacheRes).length != 0)) {
            byte[] res = (byte[]) cacheRes;
            NetResult netResult = new NetResult();
            netResult.setBytedata(res);
            netResult.setResponseCode(200);
            try {
                // A parse failure is swallowed, leaving data unset while the result still reports
                // success.
                netResult.data = JSON.parseObject(res, outputClass);
            } catch (Throwable e) {
            }
            netResult.setErrCode("SUCCESS");
            netResult.setErrDescription("调用成功");
            resValue = netResult;
            // Counts one client-side recovery for each byte entry served.
            AppMonitor.Counter.commit(MTOP_RECOVERY, MTOP_RECOVERY_BY_CLIENT, 1);
        } else {
            resValue = cacheRes;
        }
        return resValue;
    }

    @Override
    public Object getCacheFromCDN(NetRequest pNetRequest, MtopResponse pMtopResponse) {
        if (!cdnRecoveryOpen) {
            return null;
        }

        Object object = null;
        // api和version唯一确定数据结构
        if (pMtopResponse.isApiSuccess()) {
            // 解析基本配置信息
            String basicConfigJson = CDNRecoverUtil.getBasicConfig(pMtopResponse);
            CDNRecoverDo cdnRecoverDO = JSON.parseObject(basicConfigJson, CDNRecoverDo.class);
            //存储基本配置信息 和 APIKey
            if (null != cdnRecoverDO) {
                // Settings are keyed by API and version, e.g. api "mtop.a.b" with v "1.0" gives
                // "mtop.a.b_1.0".
                String versionKey = pMtopResponse.getApi() + "_" + pMtopResponse.getV();
                String apiConfigKey = CDNRecoverUtil.getAPIConfigKey(cdnRecoverDO.paramConfig, pNetRequest, pMtopResponse);

                if (mCDNRecoverCache != null) {
                    mCDNRecoverCache.put(versionKey, basicConfigJson);
                    // The recovery parameter list is stored under a per-API key so that a later
                    // failure can rebuild the same request parameters.
                    mCDNRecoverCache.put(apiConfigKey, cdnRecoverDO.recoveryParams);
                }
            }
        } else {
            String versionKey = pMtopResponse.getApi() + "_" + pMtopResponse.getV();
            // Reads back the settings stored under the same versionKey, so recovery works only
            // after an earlier successful call to that API and version.
            CDNRecoverDo cdnRecoverDO = JSON.parseObject((String)mCDNRecoverCache.getAsObject(versionKey), CDNRecoverDo.class);
            if (cdnRecoverDO != null && mCDNRecoverCache != null) {
                //请求CDN拉取缓存数据
                String APIKey = CDNRecoverUtil.getAPIConfigKey(cdnRecoverDO.paramConfig, pNetRequest, pMtopResponse);
                List keyValuePairs = (List) mCDNRecoverCache.getAsObject(APIKey);
                String params = CDNRecoverUtil.getParamsAsKV(keyValuePairs, pNetRequest.getRequestDO());
                // Built as serviceName + "_" + params + "_android_" + app version name; its MD5
                // becomes the file name between cdnUrl and cdnSuffix below.
                String apiInfo = cdnRecoverDO.serviceName + "_" + params + "_android" + "_" + AppUtil.getVersionName();
                String MDPathName = CDNRecoverUtil.getMD5(apiInfo);
                String requestUrl =  cdnRecoverDO.cdnUrl + MDPathName + cdnRecoverDO.cdnSuffix;
                HttpLoader loader = new HttpLoader();
                // Blocks the calling thread until the CDN load returns; an empty result leaves
                // object null.
                String result = loader.syncLoad(requestUrl);
                if (!TextUtils.isEmpty(result)) {
                    NetResult netResult = new NetResult();
                    netResult.setResponseCode(200);
                    try {
                        JSONObject itemJo = new JSONObject();
                        // The CDN body is placed under "data" so the bytes and the parsed output
                        // class follow the shape of a normal response.
                        itemJo.put("data",JSON.parseObject(result));
                        netResult.setBytedata(itemJo.toJSONString().getBytes());
                        netResult.data = JSON.parseObject(itemJo.toJSONString(), pNetRequest.getOutputClass());
                    } catch (Throwable e) {
                    }
                    netResult.setErrCode("SUCCESS");
                    netResult.setErrDescription("调用成功");
                    object = netResult;
                    JSONObject params1 = new JSONObject();
                    params1.put("apiInfo", apiInfo);
                    params1.put("result", result);
                    // Commits the counter with apiInfo and the raw body as its detail string.
                    AppMonitor.Counter.commit(MTOP_RECOVERY, MTOP_RECOVERY_BY_CDN, params1.toJSONString(), 1);
                }
            }
        }
        return object;
    }


    /**
     * Plain lookup; returns null if start() has not run or the key is absent.
     */
    public Object getCache(String key) {
        Object data = null;
        if(mCache != null) {
            data =  mCache.getAsObject(key);
        }
        return data;
    }

    /**
     * exactMatch is ignored; this is the same lookup as getCache(key).
     */
    public Object getCache(String key, boolean exactMatch) {
        return getCache(key);
    }

    @Override
    public boolean removeCache(String key) {
        return mCache != null && mCache.remove(key);
    }

    /**
     * Always 0, whatever the cache holds.
     */
    public long size() {
        return 0;
    }

    public void clear() {
        if(mCache != null) {
            mCache.clear();
        }
    }

    public void resetContext(PluginContext context) {
    }

    /**
     * 内置缓存，目前为空
     */
    public byte[] getBuildInCache(String key) {
        // Returns an empty array rather than null.
        return new byte[0];
    }

    /**
     * Only works when params[0] is a NetRequest. Returns "" when no strategy applies, or NAME when
     * any check below has flagged the request.
     */
    public String interceptMtop(Object... params) {
        String mtopIndexPlugin = "";
        if(params != null && params.length > 0) {
            if(params[0] instanceof NetRequest) {
                NetRequest netRequest = (NetRequest) params[0];
                Object requestDo = netRequest.getRequestDO();
                //从data中获取数据策略字段

                Map<String, String> dataParams = MtopUtil.parseDataParams(netRequest.getRequestDO());
                if(dataParams != null) {
                    try {
                        if(dataParams.containsKey(DATA_STRATEGY)) {
                            String stateStr = dataParams.get(DATA_STRATEGY);
                            if(!TextUtils.isEmpty(stateStr)) {
                                // The strategy JSON may hold two sections, one for cache use after
                                // a failed request and one for cache use before the request; each
                                // is checked on its own.
                                DataStrategyDO dataStrategyDO = JSON.parseObject(stateStr, DataStrategyDO.class);

                                //检查网络请求失败后使用缓存策略
                                DataStrategyDO.Params fetchLocalFirstStrategy = dataStrategyDO.useCacheAfterNetRequestFail;
                                boolean fetchLocalFirst = false;
                                if(dataStrategyDO != null && fetchLocalFirstStrategy != null) {
                                    // Fires only when RequestDoUtil.paramValid is false for
                                    // missParam and true for hitParam on the request data object.
                                    fetchLocalFirst = !RequestDoUtil.paramValid(requestDo, fetchLocalFirstStrategy.missParam)
                                            && RequestDoUtil.paramValid(requestDo, fetchLocalFirstStrategy.hitParam);
                                    if(fetchLocalFirst) {
                                        netRequest.setUseCacheAfterNetRequestFail(true);
                                        mtopIndexPlugin = getName();
                                    }
                                }

                                //检查本地缓存预拉取策略
                                DataStrategyDO.Params fetchLocalBeforeStrategy = dataStrategyDO.useCacheBeforeNetRequest;
                                boolean fetchLocalBefore = false;
                                if(dataStrategyDO != null && fetchLocalBeforeStrategy != null) {
                                    fetchLocalBefore = !RequestDoUtil.paramValid(requestDo, fetchLocalBeforeStrategy.missParam)
                                            && RequestDoUtil.paramValid(requestDo, fetchLocalBeforeStrategy.hitParam);
                                    if(fetchLocalBefore) {
                                        netRequest.setUseCacheBeforeNetRequest(true);
                                        mtopIndexPlugin = getName();
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                //eTag请求在网络请求失败后使用缓存数据
                if(requestDo instanceof AliEtagRequest) {
                    netRequest.setUseCacheAfterNetRequestFail(true);
                    mtopIndexPlugin = getName();
                }
            }
        }
        return mtopIndexPlugin;
    }

    public String getName() {
        return NAME;
    }
}
