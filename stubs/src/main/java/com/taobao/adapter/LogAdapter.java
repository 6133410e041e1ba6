// Stand-in for the media SDK's adapters: where it writes its log.
package com.taobao.adapter;

public interface LogAdapter {
    void onLogv(String tag, String msg);

    void onLogd(String tag, String msg);

    void onLogi(String tag, String msg);

    void onLogw(String tag, String msg);

    void onLoge(String tag, String msg);
}
