// Stand-in for the APM SDK: hands each report to the added senders and keeps the reports in memory.
package com.taobao.monitor.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkSenderProxy implements INetworkSender {
    private static final NetworkSenderProxy INSTANCE = new NetworkSenderProxy();

    public static NetworkSenderProxy instance() {
        return INSTANCE;
    }

    private final List<INetworkSender> senders = new CopyOnWriteArrayList<>();
    private final List<String[]> reports = new ArrayList<>();

    public NetworkSenderProxy addSender(INetworkSender sender) {
        if (sender != null && sender != this) senders.add(sender);
        return this;
    }

    public void removeSender(INetworkSender sender) {
        senders.remove(sender);
    }

    /** Removes every sender of this class. */
    public void removeSender(Class<? extends INetworkSender> type) {
        for (INetworkSender s : senders) {
            if (type != null && type.isInstance(s)) senders.remove(s);
        }
    }

    public List<INetworkSender> getSenders() {
        return new ArrayList<>(senders);
    }

    /** Reports sent so far as {topic, content} pairs (a copy). */
    public List<String[]> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void send(String topic, String content) {
        send(topic, content, false);
    }

    @Override
    public void send(String topic, String content, boolean filteredTag) {
        synchronized (reports) {
            reports.add(new String[]{topic, content});
        }
        for (INetworkSender s : senders) s.send(topic, content, filteredTag);
    }
}
