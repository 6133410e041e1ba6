/*
 * Tracks page-number paging for a list. Each call to process reads one loaded page, moves the page
 * index forward when more data is signalled and adds the page's items to a running count.
 * getNextPageParam then builds the request for the following page from that state. A loadType of 1
 * resets the count and the index to beginPage before the page is read, so process must run on
 * every response before the next page is requested.
 */
package com.alibaba.wireless.cybertron.component.list.paging;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.component.list.ListComponentData;

import java.util.HashMap;
import java.util.Map;

public class DefaultIndexPaging implements Paging<ListComponentData> {

    private String dataKey;

    // 当前页码
    private int currPageIndex = 1;
    // 当前已展示的总共条数
    private int currentItemNum;
    // 是否还有更多
    private boolean hasMore;

    private int beginPage = 1;

    /**
     * 上一页额外加载参数
     */
    private String prePageExtraInfo;

    /**
     * beginPage is both the first index and the value a loadType of 1 resets to; with beginPage 0
     * the first request asks for page 0.
     */
    public DefaultIndexPaging(String dataKey, int beginPage) {
        this.dataKey = dataKey;
        this.currPageIndex = beginPage;
        this.beginPage = beginPage;
    }

    /**
     * Leaves both currPageIndex and beginPage at 1.
     */
    public DefaultIndexPaging(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public void process(ListComponentData data, int loadType) {
        if (data == null) {
            return;
        }
        try {
            if (loadType == 1) {
                currentItemNum = 0;
                currPageIndex = beginPage;
            }

            // The field itself is overwritten, so the "$" is stripped only on the first call and
            // later calls use the bare key.
            if (!TextUtils.isEmpty(dataKey) && dataKey.startsWith("$")) {
                dataKey = dataKey.substring(1);
            }
            JSONArray jsonArray = data.getJSONArray(dataKey);
            // An explicit hasMore alone decides whether the index moves on, and items are still
            // counted when it is false. Without it, a non-empty array means more pages. For
            // example, beginPage 1 and a refresh returning 20 items with no hasMore gives index 2,
            // count 20 and hasMore true.
            if (data.containsKey("hasMore")) {
                hasMore = data.getBoolean("hasMore");
                if (hasMore) {
                    currPageIndex++;
                }
                if (jsonArray != null && jsonArray.size() > 0) {
                    currentItemNum += jsonArray.size();
                }
            } else {
                if (jsonArray != null && jsonArray.size() > 0) {
                    hasMore = true;
                    currPageIndex++;
                    currentItemNum += jsonArray.size();
                } else {
                    hasMore = false;
                }
            }
            prePageExtraInfo = data.getString("prePageExtraInfo");
        } catch (Exception e) {
            // Errors are swallowed, so fields changed before the failure keep their new values.
            if (Global.isDebug()) {
                e.printStackTrace();
            } else {
                Log.e("DefaultIndexPaging", "process", e);
            }
        }
    }

    @Override
    public Map<String, Object> getNextPageParam() {
        // currPageIndex was already advanced by process, so it names the page still to be fetched,
        // not the one just shown.
        Map<String, Object> params = new HashMap<>(1);
        params.put("pageIndex", currPageIndex);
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

    public int getCurrPageIndex() {
        return currPageIndex;
    }
}
