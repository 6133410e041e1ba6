package com.alibaba.wireless.yuanbao.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.stream.NetStreamDataListener;
import com.alibaba.wireless.net.stream.NetStreamDataResult;
import com.alibaba.wireless.net.stream.NetStreamErrorEvent;
import com.alibaba.wireless.net.stream.NetStreamFinishEvent;
import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.alibaba.wireless.yuanbao.adapter.ChatListAdapter;
import com.alibaba.wireless.yuanbao.data.ChatData;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.alibaba.wireless.yuanbao.data.Param;
import com.alibaba.wireless.yuanbao.data.RequestParam;
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
import com.alibaba.wireless.yuanbao.manager.DXEngineManager;
import com.alibaba.wireless.yuanbao.manager.GroupCardController;
import com.alibaba.wireless.yuanbao.repository.ComponentProtocol;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
import com.alibaba.wireless.yuanbao.view.ChatLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The chat list of an AI assistant page: a RecyclerView of DX cards (ChatListAdapter) built from
 * the page's component protocols. Input cards show what the user asked; an answer streams in
 * through one request at a time, and a GroupCardController turns each streamed result into
 * output cards.
 */
public class ChatListRender {

    private static final String TAG = "ChatListRender";

    /**
     * What the render asks of its page (the container).
     */
    public interface Host {
        void closeBotPanel();
    }

    private final Context mContext;
    private final Param mParam;
    private final RecyclerView mRecyclerView;
    private final ChatListAdapter mAdapter;
    private final List<ComponentProtocol> mProtocols = new ArrayList<>();
    private Host mHost;
    private String mCurrentPageType;

    private RequestParam mLastRequestParam;
    private RequestParam mPendingRequestParam;
    private NetStreamRequestHandle mStreamHandle;
    private GroupCardController mGroupCardController;
    private boolean mOnStreamRequest;
    private boolean mTouchOnStreamRequest;
    private boolean mHasInput;
    private int mBatch;
    private String mPrefetchQuery;

    public ChatListRender(Context context, Param param) {
        this.mContext = context;
        this.mParam = param;
        this.mCurrentPageType = param == null ? null : param.botDisplayType;
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new ChatLinearLayoutManager(context));
        mAdapter = new ChatListAdapter(context, DXEngineManager.INSTANCE.getDXEngine(), this);
        mRecyclerView.setAdapter(mAdapter);
        // A touch on the list while an answer streams stops the automatic scrolling to the bottom.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && mOnStreamRequest) {
                    mTouchOnStreamRequest = true;
                }
                return false;
            }
        });
    }

    public void setHost(Host host) {
        this.mHost = host;
    }

    public View getView() {
        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ChatListAdapter getAdapter() {
        return mAdapter;
    }

    public Param getParam() {
        return mParam;
    }

    public Context getContext() {
        return mContext;
    }

    public String getCurrentPageType() {
        return mCurrentPageType;
    }

    public void setCurrentPageType(String currentPageType) {
        this.mCurrentPageType = currentPageType;
    }

    // ---- protocols ----

    public void setProtocols(List<ComponentProtocol> protocols) {
        mProtocols.clear();
        if (protocols != null) {
            mProtocols.addAll(protocols);
        }
    }

    public List<ComponentProtocol> getProtocols() {
        return new ArrayList<>(mProtocols);
    }

    /**
     * The protocol whose originType is the name, else the one whose componentType is the name,
     * else null (also before the page protocol arrived).
     */
    public ComponentProtocol getProtocolByOriginName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (ComponentProtocol protocol : mProtocols) {
            if (name.equals(protocol.getOriginType())) {
                return protocol;
            }
        }
        for (ComponentProtocol protocol : mProtocols) {
            if (name.equals(protocol.getComponentType())) {
                return protocol;
            }
        }
        return null;
    }

    // ---- cards ----

    private void prepare(DXChatData chatData, String originName) {
        if (chatData.template == null && originName != null) {
            chatData.template = getProtocolByOriginName(originName);
        }
        if (chatData.param == null) {
            chatData.param = mParam;
        }
        if (chatData.getData() == null) {
            chatData.setData(new JSONObject());
        }
        if (chatData.createTime == 0L) {
            chatData.createTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds what the user asked (componentType names the input card's protocol) and scrolls to it.
     */
    public void insertInputCard(String componentType, DXChatData chatData) {
        if (chatData == null) {
            return;
        }
        prepare(chatData, componentType);
        mHasInput = true;
        mAdapter.addData(chatData);
        scrollToBottom(false, true);
    }

    /**
     * Adds an answer card at the end.
     */
    public void addOutputCard(DXChatData chatData) {
        if (chatData == null) {
            return;
        }
        prepare(chatData, null);
        mAdapter.addData(chatData);
    }

    /**
     * Adds a card built from the protocol named origin and the data; when request is set, asks
     * for the answer with requestParam.
     */
    public void addCardByOrigin(String origin, JSONObject data, boolean request, RequestParam requestParam) {
        DXChatData chatData = new DXChatData();
        chatData.template = getProtocolByOriginName(origin);
        chatData.setData(data == null ? new JSONObject() : data);
        if (origin != null && origin.startsWith("input")) {
            insertInputCard(origin, chatData);
        } else {
            addOutputCard(chatData);
        }
        if (request && requestParam != null) {
            requestStreamMtop(requestParam);
        }
    }

    public void updateCard(DXChatData chatData) {
        if (chatData != null) {
            mAdapter.updateData(chatData);
        }
    }

    public void removeCard(DXChatData chatData) {
        if (chatData != null) {
            mAdapter.removeData(chatData);
        }
    }

    /**
     * Removes a placeholder card (a loading card) before the next one is added.
     */
    public void tryRemoveCard(ChatData chatData) {
        if (chatData instanceof DXChatData) {
            JSONObject data = ((DXChatData) chatData).getData();
            if (data != null && "true".equals(data.getString("loadingFlag"))) {
                mAdapter.removeData(chatData);
            }
        }
    }

    public void removeLastCard(Set<String> componentTypes) {
        if (componentTypes != null && !componentTypes.isEmpty()) {
            mAdapter.removeLastCard(componentTypes);
        }
    }

    /**
     * Clears the selection of every entry ("isSelected") in the cards of the component.
     */
    public void resetSelectState(String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ChatData item = mAdapter.getDataAtIndex(i);
            if (!(item instanceof DXChatData)) {
                continue;
            }
            DXChatData chatData = (DXChatData) item;
            if (chatData.template == null || !componentName.equals(chatData.template.getComponentType())
                    || chatData.getData() == null) {
                continue;
            }
            boolean changed = clearSelected(chatData.getData());
            if (changed) {
                mAdapter.updateData(chatData);
            }
        }
    }

    private static boolean clearSelected(Object node) {
        boolean changed = false;
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            if (obj.containsKey("isSelected") && !"false".equals(obj.getString("isSelected"))) {
                obj.put("isSelected", "false");
                changed = true;
            }
            for (Object value : obj.values()) {
                changed |= clearSelected(value);
            }
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) {
                changed |= clearSelected(value);
            }
        }
        return changed;
    }

    public JSONObject getFeedBackUpLevelCard(String queryId) {
        return mAdapter.getDataFeedBackUpLevel(queryId);
    }

    public void clear() {
        stopStream();
        mAdapter.removeAll();
        mHasInput = false;
    }

    // ---- scrolling ----

    /**
     * @param anim smooth scroll
     * @param force scroll even when the user touched the list during the current answer
     */
    public void scrollToBottom(boolean anim, boolean force) {
        if (!force && mTouchOnStreamRequest) {
            return;
        }
        int count = mAdapter.getItemCount();
        if (count <= 0) {
            return;
        }
        if (anim) {
            mRecyclerView.smoothScrollToPosition(count - 1);
        } else {
            mRecyclerView.scrollToPosition(count - 1);
        }
    }

    public boolean canScrollVertically(int direction) {
        return mRecyclerView.canScrollVertically(direction);
    }

    /**
     * Height of the item view at the adapter position, 0 when it is not laid out.
     */
    public int getItemViewHeight(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? 0 : holder.itemView.getHeight();
    }

    public boolean hasInput() {
        return mHasInput;
    }

    public boolean isOnStreamRequest() {
        return mOnStreamRequest;
    }

    public boolean hasTouchOnStreamRequest() {
        return mTouchOnStreamRequest;
    }

    // ---- answers ----

    public RequestParam getLastRequestParam() {
        return mLastRequestParam;
    }

    /**
     * Asks for an answer. A running answer is stopped first. Missing scene and chat fields are
     * taken from the page param.
     */
    public void requestStreamMtop(RequestParam requestParam) {
        if (requestParam == null) {
            return;
        }
        stopStream();
        if (TextUtils.isEmpty(requestParam.getScene()) && mParam != null) {
            requestParam.setScene(mParam.scene);
        }
        if (TextUtils.isEmpty(requestParam.getBackground_offerId()) && mParam != null) {
            requestParam.setBackground_offerId(mParam.offerId);
        }
        mLastRequestParam = requestParam;
        mOnStreamRequest = true;
        notifyStreamStatus();
        mTouchOnStreamRequest = false;
        final GroupCardController controller = new GroupCardController(this, requestParam);
        controller.setBelongsBatch(++mBatch);
        mGroupCardController = controller;
        controller.showDefaultLoadingView();
        try {
            mStreamHandle = AIBussiness.INSTANCE.recommendStreamRequest(requestParam, new NetStreamDataListener() {
                @Override
                public void onReceiveData(NetStreamDataResult streamDataResult) {
                    if (controller != mGroupCardController) {
                        return;
                    }
                    JSONObject result = parseStreamResult(streamDataResult);
                    if (result != null) {
                        controller.processOutputCard(result);
                    }
                }

                @Override
                public void onError(NetStreamErrorEvent errorEvent, String requestId) {
                    finishStream(controller, true);
                }

                @Override
                public void onFinish(NetStreamFinishEvent finishEvent, String requestId) {
                    finishStream(controller, false);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "stream request failed", e);
            finishStream(controller, true);
        }
    }

    private void finishStream(GroupCardController controller, boolean needReQuestion) {
        if (controller != mGroupCardController) {
            return;
        }
        mOnStreamRequest = false;
        mStreamHandle = null;
        notifyStreamStatus();
        controller.streamMtopFinish(needReQuestion);
        mGroupCardController = null;
        // A card may have asked for a follow-up answer once this one finished.
        RequestParam pending = mPendingRequestParam;
        mPendingRequestParam = null;
        if (pending != null) {
            requestStreamMtop(pending);
        }
    }

    /**
     * The result object of one streamed chunk: the chunk itself when it has "result", else its
     * "data" object; null when it cannot be read.
     */
    static JSONObject parseStreamResult(NetStreamDataResult streamDataResult) {
        if (streamDataResult == null) {
            return null;
        }
        JSONObject json = null;
        Object data = streamDataResult.getData();
        try {
            if (data instanceof JSONObject) {
                json = (JSONObject) data;
            } else if (data instanceof String) {
                json = JSON.parseObject((String) data);
            } else if (streamDataResult.getBytedata() != null) {
                json = JSON.parseObject(new String(streamDataResult.getBytedata(), "UTF-8"));
            }
        } catch (Exception e) {
            Log.w(TAG, "unreadable stream chunk", e);
            return null;
        }
        if (json == null) {
            return null;
        }
        if (json.containsKey("result")) {
            return json;
        }
        JSONObject inner = json.getJSONObject("data");
        return inner != null && inner.containsKey("result") ? inner : null;
    }

    /**
     * A card whose protocol's dataBinding holds a "streamRequest" object asks for a follow-up
     * answer with those fields over the current request's; with waitFinish it is sent once the
     * current answer finished, otherwise at once.
     */
    public void checkIfAppendStreamRequest(ComponentProtocol protocol, RequestParam requestParam,
                                           DXChatData chatData, boolean waitFinish) {
        if (protocol == null || protocol.getDataBinding() == null) {
            return;
        }
        JSONObject streamRequest = protocol.getDataBinding().getJSONObject("streamRequest");
        if (streamRequest == null) {
            return;
        }
        RequestParam next = requestParam == null ? new RequestParam() : requestParam.deepClone();
        JSONObject params = new JSONObject();
        if (next.getParams() != null) {
            params.putAll(next.getParams());
        }
        params.putAll(streamRequest);
        next.setParams(params);
        if (waitFinish && mOnStreamRequest) {
            mPendingRequestParam = next;
        } else {
            requestStreamMtop(next);
        }
    }

    /**
     * Remembers the question the user is about to send; kept for the page's follow-up
     * suggestions (getPrefetchQuery).
     */
    public void prefetchQuestionGenRequest(String query) {
        mPrefetchQuery = query;
    }

    public String getPrefetchQuery() {
        return mPrefetchQuery;
    }

    /**
     * Cancels the answer streaming in; the cards received so far stay.
     */
    public void stopStream() {
        NetStreamRequestHandle handle = mStreamHandle;
        mStreamHandle = null;
        GroupCardController controller = mGroupCardController;
        mGroupCardController = null;
        mPendingRequestParam = null;
        if (handle != null) {
            try {
                handle.cancelRequest();
            } catch (Exception e) {
                Log.w(TAG, "cancel failed", e);
            }
        }
        if (controller != null) {
            controller.streamMtopFinish(false);
        }
        if (mOnStreamRequest) {
            mOnStreamRequest = false;
            notifyStreamStatus();
        }
    }

    /**
     * Lets the page's bottom bar and voice panel know whether an answer is streaming.
     */
    private void notifyStreamStatus() {
        if (mContext instanceof AIYuanBaoActivity) {
            ((AIYuanBaoActivity) mContext).updateBottomStatus(mOnStreamRequest);
        }
    }

    // ---- page ----

    public void closeCurrentPage() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void changeBot(String botCode, String url) {
        if (mContext instanceof AIYuanBaoActivity) {
            ((AIYuanBaoActivity) mContext).changeBot(botCode, url);
        }
    }

    public void closeBotPanel() {
        if (mHost != null) {
            mHost.closeBotPanel();
        }
    }

    public void onPause() {
        mAdapter.onPause();
    }

    public void onDestroy() {
        stopStream();
        mAdapter.onDestroy();
    }
}
