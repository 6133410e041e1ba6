/*
 * The page drives it through IContainer: createView builds the layout once, fireEvent dispatches
 * events, and the protocol, keyboard, state and lifecycle callbacks forward to one ChatListRender.
 * That render owns the list, its card protocols and the answer stream, and has this container as
 * its host. Welcome data and the page protocol can arrive in either order. The welcome data is
 * kept, and updateWelcomeComponents runs on each arrival of either one. The page type is mirrored
 * into the render whenever it changes.
 */
package com.alibaba.wireless.yuanbao.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.alibaba.wireless.yuanbao.data.Param;
import com.alibaba.wireless.yuanbao.data.RequestParam;
import com.alibaba.wireless.yuanbao.repository.ComponentProtocol;
import com.alibaba.wireless.yuanbao.repository.PageProtocol;
import com.alibaba.wireless.yuanbao.repository.PageProtocolResponse;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
import com.alibaba.wireless.yuanbao.view.YuanbaoChatTitleView;

import java.util.List;

/**
 * The chat area of the AI assistant page: a title bar over the chat list. It turns the page's
 * events into cards and answer requests: sent text becomes an input card and a streamed answer,
 * welcome and greeting data become cards of their protocols, clearing the history empties the
 * list.
 */
public class ChatContainer implements IContainer, ChatListRender.Host {

    private static final String TAG = "ChatContainer";

    private final Context mContext;
    private final Param mParam;
    private final float mOffsetRatio;
    private final ChatListRender mChatListRender;
    private YuanbaoChatTitleView mTitleView;
    private LinearLayout mRoot;
    private String mCurrentPageType;
    /**
     * The last welcome or V1 data, kept so that a page protocol arriving later can still build its
     * cards; changeBot drops it.
     */
    private JSONObject mWelcomeData;
    /**
     * The last height from onKeyboardHeightChanged; it is only stored here and read back through
     * getKeyboardHeight.
     */
    private int mKeyboardHeight;
    private boolean mExpanded;

    public ChatContainer(Context context, Param param, float offsetRatio) {
        this.mContext = context;
        this.mParam = param;
        this.mOffsetRatio = offsetRatio;
        // A null param gives a null page type, and the render gets the same value just below.
        this.mCurrentPageType = param == null ? null : param.botDisplayType;
        mChatListRender = new ChatListRender(context, param);
        mChatListRender.setHost(this);
        mChatListRender.setCurrentPageType(mCurrentPageType);
    }

    public ChatListRender getChatListRender() {
        return mChatListRender;
    }

    public Param getParam() {
        return mParam;
    }

    public float getOffsetRatio() {
        return mOffsetRatio;
    }

    public String getCurrentPageType() {
        return mCurrentPageType;
    }

    public void setCurrentPageType(String currentPageType) {
        this.mCurrentPageType = currentPageType;
        mChatListRender.setCurrentPageType(currentPageType);
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public View createView() {
        // Built once: later calls return the same root, so the title and the list are never added
        // twice.
        if (mRoot != null) {
            return mRoot;
        }
        mRoot = new LinearLayout(mContext);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        try {
            mTitleView = new YuanbaoChatTitleView(mContext, null);
            if (mParam != null) {
                mTitleView.initData(this, mParam);
            }
            mRoot.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (RuntimeException e) {
            // The chat still works without its title bar.
            Log.w(TAG, "title view unavailable", e);
            // Cleared so that the null checks in onLayoutProtocolArrive and closeBotPanel skip a
            // title that failed while being built.
            mTitleView = null;
        }
        // A height of 0 with weight 1 makes the list fill all the height left under the
        // wrap-content title.
        mRoot.addView(mChatListRender.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return mRoot;
    }

    @Override
    public void fireEvent(Event event, JSONObject data) {
        if (event == null) {
            return;
        }
        switch (event) {
            case SEND_TEXT:
                sendText(data);
                break;
            case WELCOME_DATA_ARRIVE:
            case V1_DATA_ARRIVE:
                // Both event kinds replace the kept data, and the cards built next come from this
                // latest data only.
                mWelcomeData = data;
                updateWelcomeComponents();
                break;
            case NEW_GREET_DATA_ARRIVE:
                addCard("greetCard", data);
                break;
            // The list is emptied first. The server clear needs the page param, so without one
            // only the screen is cleared.
            case CLEAR_HISTORY:
                mChatListRender.clear();
                if (mParam != null) {
                    AIBussiness.INSTANCE.sendClearRequest(mParam);
                }
                break;
            case EVENT_REFRESH:
                mChatListRender.getAdapter().notifyDataSetChanged();
                break;
            case EVENT_DESTROY:
                onDestroy();
                break;
            case HEAD_ANIMATION_START:
            default:
                break;
        }
    }

    /**
     * data: "text" the question (required) and any RequestParam field ("query", "scene",
     * "component", ...) or "params" for the request.
     */
    private void sendText(JSONObject data) {
        if (data == null) {
            return;
        }
        // The question comes from "text", else from "query"; when both are empty, nothing is shown
        // or sent.
        String text = data.getString("text");
        if (TextUtils.isEmpty(text)) {
            text = data.getString("query");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DXChatData input = new DXChatData();
        JSONObject inputData = new JSONObject();
        inputData.put("text", text);
        input.setData(inputData);
        // The question is inserted as an input card before the answer request is made.
        mChatListRender.insertInputCard("inputCard", input);

        RequestParam requestParam = new RequestParam();
        requestParam.setQuery(text);
        if (mParam != null) {
            // The page param supplies the defaults, and non-empty values in the event data
            // override them below; e.g. page scene "a" with data scene "b" sends "b".
            requestParam.setScene(mParam.scene);
            requestParam.setBackground_offerId(mParam.offerId);
            requestParam.setUrl(mParam.url);
        }
        if (!TextUtils.isEmpty(data.getString("component"))) {
            requestParam.setComponent(data.getString("component"));
        }
        if (!TextUtils.isEmpty(data.getString("scene"))) {
            requestParam.setScene(data.getString("scene"));
        }
        if (data.getJSONObject("params") != null) {
            requestParam.setParams(data.getJSONObject("params"));
        }
        mChatListRender.requestStreamMtop(requestParam);
    }

    private void addCard(String originName, JSONObject data) {
        if (data == null) {
            return;
        }
        // Cards are built only from a protocol the render knows by this origin name. Before the
        // page protocol arrives, or for an unknown name, the data is dropped.
        ComponentProtocol protocol = mChatListRender.getProtocolByOriginName(originName);
        if (protocol == null) {
            return;
        }
        DXChatData card = new DXChatData();
        card.template = protocol;
        card.setData(data);
        mChatListRender.addOutputCard(card);
    }

    /**
     * Shows the welcome cards of the last welcome data: each entry of its "result" list names its
     * card ("componentType") and carries its data ("data", else the entry itself). Without such a
     * list the whole data goes to the "welcomeCard" protocol. Nothing shows before both the
     * welcome data and the page protocol arrived.
     */
    public void updateWelcomeComponents() {
        JSONObject welcome = mWelcomeData;
        if (welcome == null) {
            return;
        }
        // e.g. {"result":[{"componentType":"x","data":{...}},{"componentType":"y"}]} gives two
        // cards, the second using the entry itself as its data; a null entry is skipped.
        JSONArray result = welcome.getJSONArray("result");
        if (result == null) {
            addCard("welcomeCard", welcome);
            return;
        }
        for (int i = 0; i < result.size(); i++) {
            JSONObject entry = result.getJSONObject(i);
            if (entry == null) {
                continue;
            }
            JSONObject data = entry.getJSONObject("data");
            addCard(entry.getString("componentType"), data != null ? data : entry);
        }
    }

    @Override
    public void updateState(boolean expanded, String state) {
        mExpanded = expanded;
        // Only "full" and "half" scroll the list to the bottom; any other state, or null, only
        // records expanded.
        if (state != null && ("full".equals(state) || "half".equals(state))) {
            mChatListRender.scrollToBottom(false, false);
        }
    }

    @Override
    public void onLayoutProtocolArrive(NetResult result) {
        if (result == null || !(result.getData() instanceof PageProtocolResponse)) {
            return;
        }
        // A response without a page protocol hands the render a null component list.
        PageProtocol protocol = ((PageProtocolResponse) result.getData()).getData();
        List<ComponentProtocol> components = protocol == null ? null : protocol.getComponents();
        mChatListRender.setProtocols(components);
        if (mTitleView != null) {
            mTitleView.onLayoutProtocolArrive();
        }
        // Welcome data that came before the protocol is turned into cards here.
        updateWelcomeComponents();
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        mKeyboardHeight = height;
        // Only a height above 0 scrolls the list; a height of 0 is just stored.
        if (height > 0) {
            mChatListRender.scrollToBottom(false, true);
        }
    }

    @Override
    public void stopStream() {
        mChatListRender.stopStream();
    }

    @Override
    public void changeBot() {
        // Switching bot empties the list and drops the kept welcome data, so the next protocol
        // arrival does not rebuild the old bot's welcome cards.
        mChatListRender.clear();
        mWelcomeData = null;
    }

    @Override
    public void closeBotPanel() {
        if (mTitleView != null) {
            mTitleView.closeBotPanel();
        }
    }

    @Override
    public void onPause() {
        mChatListRender.onPause();
    }

    @Override
    public void onDestroy() {
        // The EVENT_DESTROY event also reaches this method; the container itself only forwards to
        // the render.
        mChatListRender.onDestroy();
    }
}
