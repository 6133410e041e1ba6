// Stand-in for the APM SDK: receives each APM report (topic and JSON content).
package com.taobao.monitor.network;

public interface INetworkSender {
    void send(String topic, String content, boolean filteredTag);
}
