/*
 * Handles the staticOD scene for a single offer. The offerId param is checked against the scene
 * pool. The response's model object is flagged as prefetched, stored under its tempModel.offerId,
 * then read back to preload the first image of its first component. Enabling follows
 * ODCacheABConfig, and cacheSize reports 10.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.jarvan4.cache.CacheItem;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.jarvan4.cache.SceneCachePool;
import com.alibaba.wireless.jarvan4.cache.abtest.od.ODCacheABConfig;
import com.alibaba.wireless.jarvan4.cache.mtop.SceneMtopUtil;
import com.alibaba.wireless.jarvan4.utils.KeyParseUtil;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.HttpsUtil;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StaticODHandler extends DefaultHandler {
    boolean hasReadConfig=false;
    boolean enable=false;

    @Override
    public String dataKeyPath() {
        return "model";
    }

    @Override
    public String cacheKeyKeyPath() {
        return "tempModel.offerId";
    }

    @Override
    public boolean enableCache() {
        return ODCacheABConfig.isEnableCache();
    }

    @Override
    public List<String> getFilteredList(Map<String, Object> params) {
        List<String> temps=new LinkedList<>();
        // Always a one-element list; a missing offerId puts null in it, and a non-String value
        // throws ClassCastException.
        temps.add((String)params.get("offerId"));
        return temps;
    }

    @Override
    public boolean needFilter(List<String> list, String scene) {
        // Uses the scene passed in rather than getScene. Returns false at the first id not pooled,
        // and true when the pool is missing or every id is pooled.
        for (String id:list){
            SceneCachePool pool=SceneCacheManager.getInstance().getCachePool(scene);
            if(pool!=null) {
                if (!pool.containsCache(id)) return false;
            }
        }
        return true;
    }

    @Override
    public String getCacheKey() {
        return "offerId";
    }

    @Override
    public String getScene() {
        return "staticOD";
    }

    @Override
    public void attachCache(JSONObject data, Object params) {
        // The data holds one model object rather than a list, so at most one item is written per
        // response. isPreFetch is set before the key check, so a model without a String key is
        // flagged but not stored.
        Object object=KeyParseUtil.getDataWithKeyPath(dataKeyPath(),data);
        if(object instanceof JSONObject){
            ((JSONObject) object).put("isPreFetch",true);
            Object cacheKey=KeyParseUtil.getDataWithKeyPath(cacheKeyKeyPath(),(JSONObject)object);
            if(cacheKey instanceof String) {
                // The preload must follow writeCache, because preloadFirstImage reads the model
                // back from the pool by the same key.
                writeCache((String) cacheKey, (JSONObject) object);
                preloadFirstImage((String) cacheKey);
            }
        }
    }

    /**
     * 预加载第一个模块中的图片
     */
    private void preloadFirstImage(String id) {
        try {
            SceneCachePool pool=SceneCacheManager.getInstance().getCachePool(getScene());
            CacheItem item=null;
            if(pool!=null){
                item=pool.getCache(id);
            }

            // Skipped when the pooled item already has a decideUrl or holds no JSONObject data.
            if (item != null&& TextUtils.isEmpty(item.decideUrl) && item.getData() instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) item.getData();
                // Walks to layoutProtocol.components[0].componentData, which is a JSON string,
                // then to data.offerImgList[0]; if any step is missing, this throws, the catch
                // prints the trace and nothing is preloaded.
                JSONArray compoentJsonArray= jsonObject.getJSONObject("layoutProtocol").getJSONArray("components");
                JSONObject comp0 = (JSONObject)compoentJsonArray.get(0);
                JSONObject parseComp = JSON.parseObject((String)comp0.get("componentData"));
                JSONObject compData = parseComp.getJSONObject("data");
                JSONArray firstOfferImgs= compData.getJSONArray("offerImgList");
                String firstImgUrl = (String) firstOfferImgs.get(0);
                //use fresco load.then fresco preLoad
                ImageService imageService = ServiceManager.get(ImageService.class);
                // optimizeUrl exists only on the Fresco-backed service, so any other image service
                // skips the preload.
                if (!(imageService instanceof ImageServiceSupportByFresco)){
                    return;
                }
                ImageServiceSupportByFresco fresco = (ImageServiceSupportByFresco) imageService ;
                // The size is width by width when iswlImage is true, otherwise width by width*4/3
                // using integer division; for example, 1080 gives 1080x1440.
                int width = DisplayUtil.getScreenWidth();
                Boolean isWlImg = compData.getBoolean("iswlImage");
                if(isWlImg == null){
                    isWlImg = false;
                }
                //优化url
                String optimizeUrl = fresco.optimizeUrl(firstImgUrl, width, isWlImg ? width : width * 4/3, new ImageView(AppUtil.getApplication().getApplicationContext()));
                // Only a non-empty optimized URL has its scheme fixed by HttpsUtil and is
                // preloaded through Phenix under the common module.
                if (!TextUtils.isEmpty(optimizeUrl)){
                    optimizeUrl = HttpsUtil.fixHttpsScheme(optimizeUrl);
                    //预加载第一张图
                    List<String> urls = new ArrayList<String>();
                    urls.add(optimizeUrl);
                    Phenix.instance().preload("common", urls).fetch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NetRequest createNetRequest(Map<String, Object> params) {
        return SceneMtopUtil.createStaticODRequest(params);
    }

    @Override
    public int cacheSize(){
        // Reports 10, below the default of 50 from AbstractHandler.
        return 10;
    }
}
