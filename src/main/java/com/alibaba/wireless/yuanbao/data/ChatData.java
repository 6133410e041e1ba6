package com.alibaba.wireless.yuanbao.data;

import com.alibaba.fastjson.JSONObject;

/**
 * One message card of the chat list.
 */
public interface ChatData {

    /**
     * Takes new content for the card (replacing or merging, as the card type decides).
     */
    void updateData(JSONObject data);
}
