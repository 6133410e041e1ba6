/*
 * Static hook points around Mtop requests that consult named plugins from PluginMgr. Before a
 * request, hookNetworkRequest returns a valid plugin cache entry, or for a DefPlugin built-in
 * bytes parsed into a 304 result; it returns null to let the network call go ahead. After a
 * request, hookNetworkResult stores only results that pass checkResult. In release builds the
 * request and result hooks swallow plugin failures, while debug builds rethrow them;
 * updateCDNConfig swallows failures in every build.
 */
package com.alibaba.wireless.net.support;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.mx.interceptor.InterceptorCenter;
import com.alibaba.wireless.mx.plugin.AMPlugin;
import com.alibaba.wireless.mx.plugin.DefPlugin;
import com.alibaba.wireless.mx.plugin.PluginMgr;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;
import com.alibaba.wireless.utils.ResLogger;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 基于mtop的插入点
 */
public class NetworkHook {

    public static NetResult hookNetworkRequest(String amPlugin, String cacheKey, NetRequest request, boolean newSession) {
        try {
            // 查询缓存及内置数据，如果存在并且有效则拦截后进行结果转换
            AMPlugin plugin = getPlugin(amPlugin);
            if (null != plugin) {
                Object cache = plugin.getCache(cacheKey, newSession, request.getOutputClass());
                // A cached entry that fails checkResult is evicted so the next lookup does not
                // return it again; the built-in data check below still runs in that case.
                if (null != cache && cache instanceof NetResult) {
                    NetResult result = (NetResult) cache;
                    if (checkResult(result)) {
                        return result; // 直接返回该结果
                    } else {
                        // 清除缓存
                        plugin.removeCache(cacheKey);
                    }
                }
                if (plugin instanceof DefPlugin) {
                    byte[] builtInCache = ((DefPlugin) plugin).getBuildInCache(request);
                    // Built-in data is marked with response code 304 and API success, and parsed
                    // synchronously into the output class with the shared parser.
                    if (null != builtInCache && builtInCache.length > 0) {
                        ResLogger.d("plugin : " + amPlugin + " , \u4f7f\u7528\u5185\u7f6e\u6570\u636e");
                        // bytedata ,responseCode = 304,
                        NetResult ret = new NetResult();
                        ret.setBytedata(builtInCache);
                        ret.setResponseCode(304);
                        if (builtInCache != null && builtInCache.length != 0) {
                            ret.data = ResponseDataParserSupport.instance().syncPaser(builtInCache, request.getOutputClass());
                            ret.setErrCode(NetResult.API_SUCCESS);
                            ret.setErrDescription("\u8c03\u7528\u6210\u529f");
                            return ret;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Debug builds rethrow; release builds return null, the same as when nothing is
            // cached.
            if (Global.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * A result is valid when it has parsed data, reports API success and has a non-empty byte
     * body; a null result is invalid. The same test gates both reading and writing the cache.
     */
    private static boolean checkResult(NetResult ret) {
        return null != ret && null != ret.getData()
                && ret.isApiSuccess()
                && null != ret.bytedata
                && ret.bytedata.length > 0;
    }

    /**
     * 处理从网络上下来的数据的插入点
     *
     * @param amPlugin 插件名称
     * @param ret      返回结果
     * @param cacheKey 缓存key
     * @return 是否成功写入缓存
     */
    public static boolean hookNetworkResult(String amPlugin, NetResult ret, String cacheKey) {
        try {
            if (checkResult(ret)) {
                AMPlugin plugin = getPlugin(amPlugin);
                if (null != plugin) {
                    // Returns the plugin's own write result. false also covers invalid results, a
                    // missing plugin, or a swallowed exception.
                    return plugin.putCache(cacheKey, ret);
                }
            }
        } catch (Throwable e) {
            if (Global.isDebug()) {
                throw e;
            }
        }
        return false;
    }

    /**
     * 从CDN上下来的配置类更新的问题
     */
    public static NetResult updateCDNConfig(NetRequest request, MtopResponse response) {
        try {
            // Always consults the plugin named "NetPlugin"; a value that is not a NetResult, or an
            // exception, yields null.
            AMPlugin plugin = getPlugin("NetPlugin");
            if (null != plugin) {
                Object cacheFromCDN = plugin.getCacheFromCDN(request, response);
                if (cacheFromCDN instanceof NetResult) {
                    return (NetResult) cacheFromCDN;
                }
            }
        } catch (Throwable e) {
            // 出错时忽略异常，返回 null
        }
        return null;
    }

    /**
     * 请求的插入点，一般做网络过滤使用
     */
    public static String checkPluginByNetwork(final NetRequest netRequest) {
        // The request is wrapped in a one-element array for the interceptor, and its returned
        // string is passed back unchanged.
        return InterceptorCenter.getInstance().interceptMtop(new Object[]{netRequest});
    }

    private static AMPlugin getPlugin(String amPlugin) {
        return PluginMgr.getInstance().getPlugin(amPlugin);
    }

}
