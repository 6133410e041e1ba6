/*
 * Handles the newD scene. It checks the offerId query parameter of each URL in the params against
 * the newD pool, and it stores each fetched result.list entry under its offerItem[0].offerId after
 * flagging it as prefetched. Whether the scene is enabled comes from a remote config switch.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.jarvan4.cache.SceneCachePool;
import com.alibaba.wireless.jarvan4.cache.mtop.SceneMtopUtil;
import com.alibaba.wireless.jarvan4.utils.KeyParseUtil;
import com.alibaba.wireless.net.NetRequest;
import com.taobao.orange.OrangeConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewDetailHandler extends DefaultHandler {
    /**
     * Caches the config lookup, so enableCache reads the remote switch only on its first call;
     * this instance never sees later changes to the switch.
     */
    boolean hasReadConfig=false;
    boolean enable=false;
    @Override
    public String dataKeyPath() {
        return "result.list";
    }

    @Override
    public String cacheKeyKeyPath() {
        return "offerItem[0].offerId";
    }

    @Override
    public boolean enableCache() {
        if(!hasReadConfig){
            // A missing config falls back to "false"; parseBoolean is true only for "true" in any
            // letter case, so any other text disables the scene.
            String configString=OrangeConfig.getInstance().getConfig("android_scene_cache_config","newDetailEnable","false");
            enable = Boolean.parseBoolean(configString);
            hasReadConfig=true;
        }
        return enable;
    }

    @Override
    public List<String> getFilteredList(Map<String, Object> params) {
        List<String> temps=new LinkedList<>();
        // Only String elements of a List under urls are kept; a missing key or a non-list value
        // yields an empty list, never null.
        if(params.containsKey("urls")){
            Object objs=params.get("urls");
            if(objs instanceof List){
                for(Object url:(List)objs){
                    if(url instanceof String){
                        temps.add((String)url);
                    }
                }
            }
        }
        return temps;
    }

    @Override
    public boolean needFilter(List<String> list,String scene) {

        // Returns false at the first URL whose offerId is not pooled. A missing pool is skipped,
        // and an empty list returns true.
        for(String url:list){
            Uri uri = Uri.parse(url);
            String id=uri.getQueryParameter(getCacheKey());
            SceneCachePool pool =SceneCacheManager.getInstance().getCachePool(scene);
            if(pool!=null){
                if (!pool.containsCache(id))return false;
            }
        }
        return true;
    }

    @Override
    public String getCacheKey() {
        return "offerId";
    }

    @Override
    public NetRequest createNetRequest(Map<String, Object> params) {
        return SceneMtopUtil.createNewDRequest(params);
    }

    @Override
    public String getScene() {
        return "newD";
    }

    @Override
    public void attachCache(JSONObject data, Object params) {
        // Each list entry is marked isPreFetch before its key is checked, so an entry whose key
        // path gives no String is marked but not stored.
        Object object=KeyParseUtil.getDataWithKeyPath(dataKeyPath(),data);
        if(object instanceof JSONArray){
            for(int i=0;i<((JSONArray) object).size();i++){
                JSONObject tempObj=((JSONArray) object).getJSONObject(i);
                tempObj.put("isPreFetch",true);
                Object cacheKey=KeyParseUtil.getDataWithKeyPath(cacheKeyKeyPath(),tempObj);
                if(cacheKey instanceof String){
                    writeCache((String) cacheKey, tempObj);
                }
            }
        }
    }
}
