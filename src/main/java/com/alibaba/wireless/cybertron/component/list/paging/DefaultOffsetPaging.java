/*
 * Tracks offset-based paging for a list. process adds each page's array size to the shown-item
 * count and records the offset the server returns, and getNextPageParam sends that offset back.
 * More data is signalled either by an explicit hasMore flag or, when that flag is absent, by any
 * offset other than -1.
 */
package com.alibaba.wireless.cybertron.component.list.paging;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.component.list.ListComponentData;

import java.util.HashMap;
import java.util.Map;

public class DefaultOffsetPaging implements Paging<ListComponentData> {

    private String dataKey;
    private boolean hasMore;
    private long offset;
    // 当前已展示的总共条数
    private int currentItemNum;
    /**
     * 上一页额外加载参数
     */
    private String prePageExtraInfo;

    public DefaultOffsetPaging(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public void process(ListComponentData data, int loadType) {
        // The reset runs before the null check, so a refresh with null data still zeroes the
        // count. offset and hasMore are not reset.
        if (loadType == 1) {
            currentItemNum = 0;
        }

        if (data == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(dataKey) && dataKey.startsWith("$")) {
                dataKey = dataKey.substring(1);
            }
            JSONArray jsonArray = data.getJSONArray(dataKey);
            // Unlike index paging, items are counted whatever hasMore says, and an empty array
            // adds 0.
            if (jsonArray != null) {
                currentItemNum += jsonArray.size();
            }
            // When hasMore is present it is the only signal. The early return takes offset when it
            // is sent and leaves prePageExtraInfo at its previous value.
            if (data.containsKey("hasMore")) {
                hasMore = data.getBoolean("hasMore");
                if (data.containsKey("offset")) {
                    offset = data.getLong("offset");
                }
                return;
            }
            // An offset that cannot be read is treated as -1, which ends paging.
            try {
                offset = data.getLong("offset");
            }catch (Exception e){
                offset = -1;
            }
            // For example, offset 40 gives hasMore true, and the next request carries offset 40.
            if(offset == -1){
                hasMore = false;
            }else{
                hasMore = true;
            }
            prePageExtraInfo = data.getString("prePageExtraInfo");
        } catch (Exception e) {
            if (Global.isDebug()) {
                e.printStackTrace();
            } else {
                Log.e("DefaultOffsetPaging", "process", e);
            }
        }
    }

    @Override
    public Map<String, Object> getNextPageParam() {
        Map<String, Object> params = new HashMap<>(1);
        // The offset is sent as stored, including -1 once paging has ended.
        params.put("offset", offset);
        if(!TextUtils.isEmpty(prePageExtraInfo)) {
            params.put("prePageExtraInfo", prePageExtraInfo);
        }
        return params;
    }

    @Override
    public boolean isHaveMore() {
        return hasMore;
    }

    @Override
    public int getCurrentItemNum() {
        return currentItemNum;
    }
}
