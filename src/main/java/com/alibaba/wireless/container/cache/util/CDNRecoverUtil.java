/*
 * Reads recovery parameters from an MTOP response header and builds a cache key for an API call
 * from selected request fields, plus an MD5 hex helper. getAPIConfigKey prefixes the API name and
 * version, then delegates to getParamsAsKV, which reads each field through
 * RequestDoUtil.getValueByParams.
 */
package com.alibaba.wireless.container.cache.util;

import android.text.TextUtils;

import com.alibaba.wireless.net.NetRequest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class CDNRecoverUtil {

    public static final String MTOP_RECOVERY_PARAMS = "MTOP-recoveryParams";

    public static final String MTOP_IS_RECOVERY_RESULT = "MTOP-isRecoveryResult";

    /**
     * Tries the exact header name first, then its lowercase form; returns the first value of the
     * first form that has any values, else null.
     */
    public static String getBasicConfig(MtopResponse response) {
        if(response!=null&&response.getHeaderFields()!=null){
            if(response.getHeaderFields().containsKey(MTOP_RECOVERY_PARAMS) && response.getHeaderFields().get(MTOP_RECOVERY_PARAMS).size()>0){
                return response.getHeaderFields().get(MTOP_RECOVERY_PARAMS).get(0);
            }
            else if(response.getHeaderFields().containsKey(MTOP_RECOVERY_PARAMS.toLowerCase()) && response.getHeaderFields().get(MTOP_RECOVERY_PARAMS.toLowerCase()).size()>0){
                return response.getHeaderFields().get(MTOP_RECOVERY_PARAMS.toLowerCase()).get(0);
            }
        }
        return null;
    }

    /**
     * Example: api "mtop.x", version "1.0" and paramKey ["id"] with id 7 give "mtop.x_1.0_id=7";
     * an empty paramKey gives "mtop.x_1.0_default", and a null paramKey, request or request object
     * gives "".
     */
    public static String getAPIConfigKey(List<String> paramKey, NetRequest request, MtopResponse response) {
        StringBuilder cacheKey = new StringBuilder();
        if (paramKey != null && request != null && request.getRequestDO() != null) {
            cacheKey.append(response.getApi()+"_"+response.getV()+"_");
            if (paramKey.size() > 0) {
                cacheKey.append(getParamsAsKV(paramKey, request.getRequestDO()));
            } else {
                cacheKey.append("default");
            }
        }
        return cacheKey.toString();
    }

    /**
     * Pairs whose key or value is empty are left out. The "_" separator depends on the position i,
     * not on whether a pair was already written, so ["a","b"] with a empty and b=2 gives "_b=2".
     */
    public static String getParamsAsKV(List<String> params, Object requestDO) {
        StringBuilder paramValue = new StringBuilder();
        if (params == null) {
            return paramValue.toString();
        }
        for (int i = 0; i < params.size(); i++) {
            String keyStr = params.get(i);
            String value = RequestDoUtil.getValueByParams(requestDO, keyStr);
            if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(value)) {
                if (i > 0) {
                    paramValue.append("_");
                }
                paramValue.append(keyStr);
                paramValue.append("=" + value);
            }
        }
        return paramValue.toString();
    }

    /**
     * Hashes the UTF-8 bytes of info into 32 lowercase hex characters for the 16-byte digest, or
     * returns null if no MD5 provider exists.
     */
    public static String getMD5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes(Charset.forName("UTF-8")));
            return getHashString(md5);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // High nibble then low nibble, one hex digit each, so every byte yields exactly two
            // characters and leading zeros are kept.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }
}
