/*
 * Handles the searchOD scene in two passes that share one pool. createNetRequest pools a
 * placeholder (state 0) for each offer not yet pooled, records image data on every item, and
 * requests data only for the new offers. attachCache then writes each returned model into its
 * pooled item, marks requested offers missing from the response as state 2, and preloads the
 * model's first image.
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
import com.alibaba.wireless.jarvan4.cache.mtop.SceneMtopUtil;
import com.alibaba.wireless.jarvan4.cache.utils.ImagePreloadUtils;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.HttpsUtil;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchODHandler extends DefaultHandler {
    /**
     * Defaults to search and is overwritten by the sourceFrom param in getFilteredList.
     * attachCache copies the latest value onto items it marks as state 2.
     */
    String sourceFrom = "search";
    @Override
    public List<String> getFilteredList(Map<String, Object> params) {
        Object items = params.get("items");
        Object sourceFromObj = params.get("sourceFrom");

        if(sourceFromObj instanceof String){
            sourceFrom = (String) sourceFromObj;
        }

        // Returns null unless items is a non-empty List whose first element is a JSONObject. Only
        // that first element is type-checked before the whole list is cast.
        if (items instanceof List){

            List list = (List)items;
            if(list.isEmpty()){
                return null;
            }
            Object firstItem = list.get(0);
            if (firstItem instanceof JSONObject){
                return processJsonList((List<JSONObject>)list);
            }
        }else {
            return null;
        }
        return null;
    }

    private List<String> processJsonList(List<JSONObject> list){
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            ids.add(list.get(i).getString("offerId"));
        }
        return ids;
    }

    @Override
    public boolean needFilter(List<String> list, String scene) {
        // A null list, which getFilteredList returns for unusable items, gets true, the same
        // answer as when every id is pooled.
        if (list == null){
            return true;
        }
        for (String id : list){
            // Uses this handler's own scene pool and ignores the scene argument, returning false
            // at the first id with no pooled item.
            if (SceneCacheManager.getInstance().getCachePool(getScene()).getCacheItem(id) == null){
                return false;
            }
        }
        return true;
    }

    @Override
    public NetRequest createNetRequest(Map<String, Object> params) {
        // items is JSONObject now

        List newItems = new ArrayList();
        Object items = params.get("items");

        if (items instanceof List){

            List itemsList = (List) items;
            if(itemsList.isEmpty()){
                return null;
            }
            Object firstItem = itemsList.get(0);
            if (!(firstItem instanceof JSONObject)){
                return null;
            }
            for (int i = 0; i < itemsList.size(); i ++){
                JSONObject object = (JSONObject ) itemsList.get(i);
                String offerId = object.getString("offerId");
                String imageUrl = object.getString("imageUrl");
                Double ratio = 1.0;
                if(object.getDouble("ratio") != null){
                    ratio = object.getDouble("ratio");
                }
                // The URL returned by ImagePreloadUtils.preloadImage is kept on the item as
                // decideUrl; a missing ratio has already defaulted to 1.0.
                String imageUrlOfTar = ImagePreloadUtils.preloadImage(imageUrl, ratio);
                SceneCachePool cachePool = SceneCacheManager.getInstance().getCachePool(getScene());
                CacheItem cacheItem = cachePool.getCacheItem(offerId);
                // Only offers not yet pooled are requested. The placeholder is pooled at once with
                // no data, so a repeat call for the same offer before the response arrives does
                // not request it again.
                if (cacheItem == null){
                    newItems.add(offerId);
                    cacheItem = new CacheItem(offerId);
                    cacheItem.setExpiredTime(cacheValidTime());
                    cachePool.setCache(offerId, cacheItem);
                    cacheItem.setState(0);
                }
                // Image fields are refreshed on every call, for new and already pooled items
                // alike.
                cacheItem.decideUrl =imageUrlOfTar;
                cacheItem.originUrl=imageUrl;
                cacheItem.ratio=ratio;
            }
            // Example: items for offers A and B, with A already pooled, send a request with items
            // ["B"]; if both are pooled, null is returned and no request is built.
            if (newItems.size() == 0){
                return null;
            }
            // Replaces the caller's list of JSONObjects with plain offerId strings, which changes
            // the caller's map.
            params.put("items", newItems);
        }
        return SceneMtopUtil.createSearchODRequest(params);
    }

    @Override
    public String getScene() {
        return "searchOD";
    }

    @Override
    public int cacheSize() {
        return 20;
    }

    @Override
    public String dataKeyPath() {
        // attachCache here does not use key paths; it reads ids from the request params and models
        // by key from the data.
        return null;
    }

    private List<String> filterOfferId(Object object){
        List ids = new ArrayList();
        // Expects a HashMap holding a JSONObject under params with an offerIds list. Each id is
        // turned into a String with String.valueOf, and any other shape yields an empty list.
        if (object instanceof HashMap){
            HashMap hashMap = (HashMap) object;
            JSONObject params = (JSONObject ) hashMap.get("params");
            Object offerIds = params.get("offerIds");
            if (offerIds instanceof List){
                for (Object id : (List)offerIds){
                    ids.add(String.valueOf(id));
                }
            }
        }
        return ids;
    }

    @Override
    public String cacheKeyKeyPath() {
        return null;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public boolean enableCache() {
        return true;
    }

    @Override
    public void attachCache(JSONObject data, Object params) {
        List<String> ids = filterOfferId(params);
        for (String id : ids){
            if (!data.containsKey(id)){
                // 请求的offer没有返回数据，标记为降级状态
                CacheItem cacheItem =SceneCacheManager.getInstance().getCachePool(getScene()).getCacheItem(id);
                // An id with no pooled item is skipped.
                if(cacheItem != null) {
                    cacheItem.sourceFrom = sourceFrom;
                    cacheItem.setState(2);
                }
            }
        }
        for (Map.Entry<String, Object> entry : data.entrySet()){
            // Response entries are keyed by offerId and count only when the value is a JSONObject
            // with a model. The model, not the whole entry, is stored, and its first image is then
            // preloaded.
            if(entry.getValue() instanceof JSONObject && ((JSONObject)entry.getValue()).containsKey("model")) {
                writeCache(entry.getKey(), ((JSONObject) entry.getValue()).getJSONObject("model"));
                preloadFirstImage(entry.getKey());
            }
        }
    }

    /**
     * Fills the item that createNetRequest pooled for the offer, so its image fields stay. An
     * offer with no pooled item gets a new one.
     */
    @Override
    public void writeCache(String id, JSONObject value) {
        SceneCachePool pool = SceneCacheManager.getInstance().getCachePool(getScene());
        CacheItem item = pool.getCacheItem(id);
        if (item == null) {
            super.writeCache(id, value);
            return;
        }
        // Keeps the decideUrl, originUrl and ratio set by createNetRequest and resets the expiry
        // on each write.
        item.setData(value);
        item.setExpiredTime(cacheValidTime());
        pool.setCache(id, item);
    }

    /**
     * 预加载第一个模块中的图片
     */
    private void preloadFirstImage(String id) {
        try {
            SceneCachePool pool = SceneCacheManager.getInstance().getCachePool(getScene());
            CacheItem item=null;
            if(pool!=null){
                item=pool.getCache(id);
            }

            // Skipped when the pooled item already has a decideUrl from createNetRequest or holds
            // no JSONObject data.
            if (item != null && TextUtils.isEmpty(item.decideUrl) && item.getData() instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) item.getData();

                // Walks to layoutProtocol.components[0].componentData, which is a JSON string,
                // then to data.offerImgList[0]; if any step is missing, this throws and the catch
                // ends the preload.
                JSONArray compoentJsonArray = jsonObject.getJSONObject("layoutProtocol").getJSONArray("components");
                JSONObject comp0 = (JSONObject)compoentJsonArray.get(0);
                JSONObject parseComp = JSON.parseObject((String)comp0.get("componentData"));
                JSONObject compData = parseComp.getJSONObject("data");
                JSONArray firstOfferImgs= compData.getJSONArray("offerImgList");
                String firstImgUrl = (String) firstOfferImgs.get(0);

                //use fresco load.then fresco preLoad
                ImageService imageService = ServiceManager.get(ImageService.class);
                // Only the Fresco-backed service offers optimizeUrl, so any other image service
                // ends the preload.
                if (!(imageService instanceof ImageServiceSupportByFresco)){
                    return;
                }
                ImageServiceSupportByFresco fresco = (ImageServiceSupportByFresco) imageService ;
                // The size is width by width when iswlImage is true, otherwise width by width*4/3;
                // for example, 1080 gives 1080x1440.
                int width = DisplayUtil.getScreenWidth();
                Boolean isWlImg = compData.getBoolean("iswlImage");
                if(isWlImg == null){
                    isWlImg = false;
                }
                //优化url
                String optimizeUrl = fresco.optimizeUrl(firstImgUrl, width, isWlImg ? width : width * 4/3, new ImageView(AppUtil.getApplication().getApplicationContext()));
                // An empty optimized URL skips the preload; otherwise its scheme is fixed and the
                // single URL goes to Phenix under the common module.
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
}
