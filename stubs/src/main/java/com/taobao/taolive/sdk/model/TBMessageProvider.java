// Stand-in for the live-room SDK: turns a room's messages into typed events for its listener (join counts, likes, goods lists, chat) and keeps the chat in a pool.
package com.taobao.taolive.sdk.model;

import android.os.Message;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.taolive.sdk.utils.IHandler;
import com.taobao.taolive.sdk.utils.WeakHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TBMessageProvider implements IHandler {
    /** Receives the room's events (type, payload). */
    public interface IMessageListener {
        void onMessageReceived(int msgType, Object obj);
    }

    /** Sees each message first; true keeps it from the listener. */
    public interface IPowerMessageInterceptor {
        boolean onInterceptPowerMessage(PowerMessage msg);
    }

    private static final int POOL_SIZE = 200;

    protected final int mRoomType;
    protected final String mTopic;
    protected final boolean mUseComments;
    protected IMessageListener mMessageListener;
    protected WeakHandler mHandler;
    protected boolean mHolderPM;
    protected boolean mInRoom;
    protected boolean mFetching = true;
    private final List<ChatMessage> mPool = new ArrayList<>();
    private final List<IPowerMessageInterceptor> mInterceptors = new ArrayList<>();

    public TBMessageProvider(int roomType, String topic, boolean useComments, IMessageListener listener) {
        mRoomType = roomType;
        mTopic = topic;
        mUseComments = useComments;
        mMessageListener = listener;
        mHandler = new WeakHandler(this);
    }

    public void addPowerMessageInterceptor(IPowerMessageInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public void holderPM(boolean holder) {
        mHolderPM = holder;
    }

    public void start() {
    }

    public void stop() {
    }

    public void enterChatRoom() {
        mInRoom = true;
    }

    public void exitChatRoom() {
        mInRoom = false;
    }

    public void startGetNewMessage() {
        mFetching = true;
    }

    public void pauseGetNewMessage() {
        mFetching = false;
    }

    public void resumeGetNewMessage() {
        mFetching = true;
    }

    public void stopGetNewMessage() {
        mFetching = false;
    }

    /** Chat messages from startMessageTime on, oldest first, at most limit. */
    public ArrayList<ChatMessage> getMessagesFromPool(long startMessageTime, int limit) {
        ArrayList<ChatMessage> out = new ArrayList<>();
        synchronized (mPool) {
            for (ChatMessage msg : mPool) {
                if (msg.timestamp >= startMessageTime && out.size() < limit) {
                    out.add(msg);
                }
            }
        }
        return out;
    }

    /** Hands a received message on, unless an interceptor keeps it. */
    protected void dispatchPowerMessage(PowerMessage msg) {
        if (msg == null) {
            return;
        }
        for (IPowerMessageInterceptor interceptor : mInterceptors) {
            if (interceptor.onInterceptPowerMessage(msg)) {
                return;
            }
        }
        handlePowerMessage(msg);
    }

    protected void handlePowerMessage(PowerMessage msg) {
        Object payload;
        try {
            payload = decode(msg);
        } catch (Exception e) {
            return;
        }
        if (payload instanceof ChatMessage) {
            synchronized (mPool) {
                mPool.add((ChatMessage) payload);
                if (mPool.size() > POOL_SIZE) {
                    mPool.remove(0);
                }
            }
            if (!mFetching) {
                return;
            }
        }
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(msg.type, payload);
        }
    }

    private static Object decode(PowerMessage msg) throws Exception {
        byte[] data = msg.data == null ? new byte[0] : msg.data;
        switch (msg.type) {
            case 101: {
                ChatMessage chat = new ChatMessage();
                chat.messageId = msg.messageId;
                chat.userNick = msg.from;
                chat.content = msg instanceof TextPowerMessage ? ((TextPowerMessage) msg).text
                        : new String(data, StandardCharsets.UTF_8);
                chat.timestamp = msg.timestamp;
                return chat;
            }
            case 102:
                return TBLiveMessage.JoinNotify.parseFrom(data);
            case 1002:
                return Long.parseLong(new String(data, StandardCharsets.UTF_8).trim());
            case 1009:
                return TBLiveMessage.ShareGoodsListMsg.parseFrom(data);
            default:
                return new String(data, StandardCharsets.UTF_8);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
