// Stand-in for the APM realtime uploader: no network here, so reports are kept in memory and logged.
package com.taobao.monitor.adapter.network;

import android.util.Log;

import com.taobao.monitor.network.INetworkSender;

import java.util.ArrayList;
import java.util.List;

public class RealtimeTmqUploadSender implements INetworkSender {
    private final List<String> topics = new ArrayList<>();

    @Override
    public void send(String topic, String content, boolean filteredTag) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.d("RealtimeTmqUploadSender", "kept " + topic + " (no upload in this build)");
    }

    public List<String> getTopics() {
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }
}
