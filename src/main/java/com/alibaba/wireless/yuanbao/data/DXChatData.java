/*
 * Holds the JSON payload of one chat message card, together with flags for exposure, history
 * loading and animation ordering. updateData is the entry for new payloads. It checks the
 * template's extra info for dataType "merge". If that matches, the incoming "content" is appended
 * to the card's existing "contents" array. Otherwise the whole payload is replaced. Every stored
 * payload goes through setData, which stamps the current app version into it. A bound
 * GroupCardController lets one card look up another card by component name, and unbinding clears
 * that link.
 */
package com.alibaba.wireless.yuanbao.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.manager.GroupCardController;
import com.alibaba.wireless.yuanbao.repository.ComponentProtocol;
import com.alibaba.wireless.yuanbao.util.Constant;

import java.io.Serializable;

/**
 * DinamicXChatData
 * 对应消息卡片的数据
 */
public class DXChatData implements ChatData, Serializable {

    public int belongsBatch = -1;
    public long createTime = 0L;
    private JSONObject data;
    public Param param;

    public ComponentProtocol template;
    public boolean hasExposed = false;
    public boolean isFirst = false; //是否是标记第一个
    public boolean fromHistory = false;//是否是从历史数据加载的
    public  boolean animationFinished = false;  // 是否完成动画
    public  int animationDisplayOrder = 0; //动画展示顺序

    public Long animationDelay = 3l;
    public DXChatData() {
    }

    @Override
    public void updateData(JSONObject data) {
        // Merge versus replace is decided only by the template, so a card without a template or
        // extra info always has its payload replaced.
        if (isMergeCard()) {
            mergeData(data);
        } else {
            setData(data);
        }
    }

    public void setData(JSONObject data) {
        // The version key is written into the caller's object before it is kept, so the caller's
        // JSON is changed too. A null argument fails here.
        data.put("appVersion", Constant.INSTANCE.getAppVersion());
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public void updateTargetKey(String key, JSONObject jo) {
        // Builds a new object holding all current keys, then overwrites only the given key with
        // the value taken from jo. If jo lacks that key, the key is set to null. The current data
        // must already be set.
        JSONObject newData = new JSONObject();
        newData.putAll(this.data);
        newData.put(key, jo.getJSONObject(key));
        setData(newData);
    }

    public Boolean isSingleCard() {

        // Returns false when the template, its extra info or the singleCard flag is missing.
        // Otherwise it returns the flag's value.
        if (template != null && template.getExtraInfo() != null
                && template.getExtraInfo().getBoolean("singleCard") != null) {
            return template.getExtraInfo().getBoolean("singleCard");
        }
        return false;
    }


    public boolean needForceMerge() {

        // A missing needForceMerge key reads as false. This fails if no data has been set yet.
        return data.getBooleanValue("needForceMerge");
    }


    public Boolean needMergeLastCard() {

        if (template != null && template.getExtraInfo() != null
                && template.getExtraInfo().getBoolean("needMergeLastCard") != null) {
            return template.getExtraInfo().getBoolean("needMergeLastCard");
        }
        return false;
    }

    /**
     * Only the incoming object's "content" entry is used. It is added in place to the existing
     * "contents" array. If that array is absent, nothing is appended, but the data is still passed
     * back through setData and re-stamped.
     */
    public void mergeData(JSONObject data) {
        JSONObject mergeData = data.getJSONObject("content");
        JSONArray contents = this.data.getJSONArray("contents");
        if (contents != null) {
            contents.add(mergeData);
        }
        JSONObject newData = new JSONObject(this.data);
        setData(newData);
    }

    private GroupCardController controller;

    /**
     * 绑定GroupCardController，用于按组件名查找卡片
     */
    public void bindGroupCardController(GroupCardController controller) {
        this.controller = controller;
    }

    public void unbindGroupCardController() {
        this.controller = null;
    }


    /**
     * Returns null when no controller is bound, and also whenever the controller finds no card
     * with that component name.
     */
    public DXChatData getSubscribeData(String componentName) {
        if (controller != null) {
            DXChatData refData = controller.findCardByComponentName(componentName);
            return refData;
        }
        return null;
    }

    /**
     * 是否是合并卡片
     */
    public boolean isMergeCard() {
        // True only when extra info has dataType exactly equal to "merge". A missing template or
        // extra info counts as false.
        if (template != null && template.getExtraInfo() != null) {
            return "merge".equals(template.getExtraInfo().getString("dataType"));
        }
        return false;
    }

    public int getAnimationDisplayOrder() {
        return animationDisplayOrder;
    }

    public void setAnimationDisplayOrder(int animationDisplayOrder) {
        this.animationDisplayOrder = animationDisplayOrder;
    }

    public Long getAnimationDelay() {
        return animationDelay;
    }

    public void setAnimationDelay(Long animationDelay) {
        this.animationDelay = animationDelay;
    }
}
