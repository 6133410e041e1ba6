// Stand-in for the PowerMsg live-message SDK: an in-process message service. Subscribers of a topic get the messages sent to it through the dispatcher registered for their biz code; no push channel.
package com.taobao.tao.powermsg.common;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.messagekit.base.monitor.PowerMsgFullLinkParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PowerMsgService {
    public static final int SUCCESS = 1000;
    /** Messages kept per topic for pulls. */
    private static final int KEPT = 100;

    private static final Map<String, IPowerMsgDispatcher> DISPATCHERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SUBSCRIBED = new ConcurrentHashMap<>();
    private static final Map<String, List<PowerMessage>> TOPICS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> MODES = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Impl IMPL = new Impl();

    private PowerMsgService() {
    }

    /** The service's own monitor; full-link steps are recorded. */
    public static final class Impl {
        public final List<PowerMsgFullLinkParam> fullLinks = new ArrayList<>();

        public void doFullLink(PowerMessage msg, PowerMsgFullLinkParam param) {
            synchronized (fullLinks) {
                fullLinks.add(param);
            }
        }
    }

    public static Impl getImpl() {
        return IMPL;
    }

    private static String key(int bizCode, String channel) {
        return bizCode + "/" + (channel == null ? "" : channel);
    }

    public static int registerDispatcher(int bizCode, IPowerMsgDispatcher dispatcher) {
        return registerDispatcher(bizCode, null, dispatcher);
    }

    /** A null dispatcher unregisters the one of this biz code and channel. */
    public static int registerDispatcher(int bizCode, String channel, IPowerMsgDispatcher dispatcher) {
        if (dispatcher == null) {
            DISPATCHERS.remove(key(bizCode, channel));
        } else {
            DISPATCHERS.put(key(bizCode, channel), dispatcher);
        }
        return SUCCESS;
    }

    /**
     * The fetch and subscribe modes stored here are never read in this stub, so they change
     * nothing, whereas in the SDK they choose how a topic's messages arrive.
     */
    public static void setMsgFetchMode(int bizCode, String topic, int mode) {
        MODES.put("fetch/" + bizCode + "/" + topic, mode);
    }

    public static void setSubscribeMode(int bizCode, String topic, int timeoutSecond) {
        MODES.put("subscribe/" + bizCode + "/" + topic, timeoutSecond);
    }

    public static void subscribe(int bizCode, String topic, String from, String bizTag, IPowerMsgCallback callback) {
        subscribe(bizCode, topic, null, null, from, bizTag, null, callback);
    }

    public static void subscribe(int bizCode, String topic, String channel, String from, String bizTag,
                                 IPowerMsgCallback callback) {
        subscribe(bizCode, topic, channel, null, from, bizTag, null, callback);
    }

    public static void subscribe(int bizCode, String topic, String from, String bizTag, String bizInfo,
                                 IPowerMsgCallback callback, Object... params) {
        subscribe(bizCode, topic, null, null, from, bizTag, bizInfo, callback);
    }

    public static void subscribe(int bizCode, String topic, String userId, String from, String bizTag,
                                 String bizInfo, IPowerMsgCallback callback, Object... params) {
        subscribe(bizCode, topic, null, userId, from, bizTag, bizInfo, callback);
    }

    /**
     * Keeps only the last channel per biz code and topic and ignores userId, from, bizTag and
     * bizInfo, which the SDK sends on in its subscribe request.
     */
    private static void subscribe(int bizCode, String topic, String channel, String userId, String from,
                                  String bizTag, String bizInfo, IPowerMsgCallback callback) {
        if (topic == null || topic.isEmpty()) {
            answer(callback, -1, null);
            return;
        }
        SUBSCRIBED.put(bizCode + "/" + topic, key(bizCode, channel));
        answer(callback, SUCCESS, null);
    }

    public static void unSubscribe(int bizCode, String topic, String from, String bizTag, IPowerMsgCallback callback) {
        unSubscribe(bizCode, topic, callback);
    }

    public static void unSubscribe(int bizCode, String topic, String channel, String from, String bizTag,
                                   IPowerMsgCallback callback) {
        unSubscribe(bizCode, topic, callback);
    }

    public static void unSubscribe(int bizCode, String topic, String from, String bizTag, String bizInfo,
                                   IPowerMsgCallback callback, Object... params) {
        unSubscribe(bizCode, topic, callback);
    }

    public static void unSubscribe(int bizCode, String topic, String userId, String from, String bizTag,
                                   String bizInfo, IPowerMsgCallback callback, Object... params) {
        unSubscribe(bizCode, topic, callback);
    }

    private static void unSubscribe(int bizCode, String topic, IPowerMsgCallback callback) {
        answer(callback, SUBSCRIBED.remove(bizCode + "/" + topic) != null ? SUCCESS : -1, null);
    }

    public static boolean isSubscribed(int bizCode, String topic) {
        return SUBSCRIBED.containsKey(bizCode + "/" + topic);
    }

    /** Keeps the message in its topic and hands it to the dispatcher of its subscribers. */
    public static void sendMessage(int bizCode, PowerMessage msg, IPowerMsgCallback callback, Object... params) {
        if (msg == null || msg.topic == null) {
            answer(callback, -1, null);
            return;
        }
        if (msg.timestamp == 0) {
            msg.timestamp = System.currentTimeMillis();
        }
        List<PowerMessage> kept = TOPICS.get(msg.topic);
        if (kept == null) {
            kept = new ArrayList<>();
            TOPICS.put(msg.topic, kept);
        }
        synchronized (kept) {
            kept.add(msg);
            if (kept.size() > KEPT) {
                kept.remove(0);
            }
        }
        final String subscriber = SUBSCRIBED.get(bizCode + "/" + msg.topic);
        final IPowerMsgDispatcher dispatcher = subscriber == null ? null : DISPATCHERS.get(subscriber);
        final PowerMessage sent = msg;
        if (dispatcher != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.onDispatch(sent);
                }
            });
        }
        answer(callback, SUCCESS, null);
    }

    /** Answers the topic's kept messages (at most total, the newest) under "data". */
    public static void pullMessages(int bizCode, String topic, int total, IPowerMsgCallback callback, Object... params) {
        // Answers only messages sent in this process and kept here, at most 100 per topic, where
        // the SDK pulls them from its server.
        answer(callback, SUCCESS, kept(topic, total));
    }

    public static void sendRequest(int bizCode, String topic, int index, int duration, int servDuration,
                                   IPowerMsgCallback callback, Object... params) {
        // Ignores index and duration and uses servDuration only as a count of kept messages,
        // unlike the SDK, which sends the request to its server.
        answer(callback, SUCCESS, kept(topic, servDuration > 0 ? servDuration : KEPT));
    }

    /**
     * Drops the values and answers SUCCESS, where the SDK reports them to its server.
     */
    public static void countValue(int bizCode, String topic, Map<String, Double> values, boolean useLimit,
                                  IPowerMsgCallback callback, Object... params) {
        answer(callback, SUCCESS, null);
    }

    /**
     * Empty in this stub, where the SDK reports the message to its server.
     */
    public static void report(int bizCode, PowerMessage msg, int subType) {
    }

    private static List<PowerMessage> kept(String topic, int total) {
        List<PowerMessage> kept = topic == null ? null : TOPICS.get(topic);
        if (kept == null) {
            return new ArrayList<>();
        }
        synchronized (kept) {
            return new ArrayList<>(kept.subList(Math.max(0, kept.size() - Math.max(0, total)), kept.size()));
        }
    }

    private static void answer(final IPowerMsgCallback callback, final int code, final List<PowerMessage> data) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> attributes = new HashMap<>();
                if (data != null) {
                    attributes.put("data", data);
                }
                callback.onResult(code, attributes);
            }
        });
    }
}
