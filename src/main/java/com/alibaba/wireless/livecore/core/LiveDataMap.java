/*
 * Caches live-room detail data per topic in two concurrent maps, one for AliLiveDetailData and one
 * for AliLiveNewDetailData, and serves lookups for whichever topic is current. Data is stored
 * under an explicit topic, while the getters read through currentTopic, so a getter returns null
 * until setCurrentTopic names a topic that has stored data; destroy() resets both the topic and
 * the maps.
 */
package com.alibaba.wireless.livecore.core;

import com.alibaba.wireless.livecore.mtop.detail.AliLiveDetailData;
import com.alibaba.wireless.livecore.mtop.detail_new.AliLiveNewDetailData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按话题缓存直播详情数据
 */
public class LiveDataMap {

    static class LiveDataMapHolder {
        public static LiveDataMap INSTANCE = new LiveDataMap();
    }

    public static LiveDataMap getInstance() {
        return LiveDataMapHolder.INSTANCE;
    }

    public void setCurrentTopic(String currentTopic) {
        this.currentTopic = currentTopic;
    }

    public String getCurrentTopic() {
        return currentTopic;
    }

    private String currentTopic = null;
    private Map<String, AliLiveDetailData> aliLiveDetailDataMap = new ConcurrentHashMap<String, AliLiveDetailData>();
    private Map<String, AliLiveNewDetailData> aliLiveNewDetailDataMap = new ConcurrentHashMap<String, AliLiveNewDetailData>();

    public void setAliLiveDetailDataMap(String topic, AliLiveDetailData aliLiveDetailData) {
        aliLiveDetailDataMap.put(topic, aliLiveDetailData);
    }

    public AliLiveDetailData getAliLiveDetailData() {
        // Reading currentTopic once into a local keeps the null check and the lookup on the same
        // value; the check is needed because ConcurrentHashMap.get rejects a null key.
        String topic = currentTopic;
        if (topic != null) {
            return aliLiveDetailDataMap.get(topic);
        }
        return null;
    }

    public void setAliLiveNewDetailDataMap(String topic, AliLiveNewDetailData aliLiveNewDetailData) {
        aliLiveNewDetailDataMap.put(topic, aliLiveNewDetailData);
    }

    public AliLiveNewDetailData getAliLiveNewDetailData() {
        String topic = currentTopic;
        if (topic != null) {
            return aliLiveNewDetailDataMap.get(topic);
        }
        return null;
    }

    public void destroy() {
        currentTopic = null;
        aliLiveDetailDataMap.clear();
        aliLiveNewDetailDataMap.clear();
    }

}
