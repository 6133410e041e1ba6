package com.alibaba.wireless.yuanbao.container;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.net.NetResult;

/**
 * The chat area of an AI assistant page, driven by the page's activity and bottom bar.
 */
public interface IContainer {

    View createView();

    void fireEvent(Event event, JSONObject data);

    /**
     * @param expanded whether the sheet is fully expanded
     * @param state "full", "half" or null when the sheet is hidden
     */
    void updateState(boolean expanded, String state);

    void onLayoutProtocolArrive(NetResult result);

    void onKeyboardHeightChanged(int height);

    /** Stops the answer that is streaming in, if any. */
    void stopStream();

    /** The bot changed: the chat starts over. */
    void changeBot();

    void onPause();

    void onDestroy();
}
