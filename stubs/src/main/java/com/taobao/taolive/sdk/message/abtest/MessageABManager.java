// Stand-in for the live-room SDK's message experiment: whether rooms use the live message SDK ("liveMessageUpgrade" in remote config group cbu_tblive, off by default).
package com.taobao.taolive.sdk.message.abtest;

import com.taobao.orange.OrangeConfig;

public final class MessageABManager {
    private static final MessageABManager INSTANCE = new MessageABManager();

    private MessageABManager() {
    }

    public static MessageABManager getInstance() {
        return INSTANCE;
    }

    public boolean hitUpgrade() {
        return "true".equals(OrangeConfig.getInstance().getConfig("cbu_tblive", "liveMessageUpgrade", "false"));
    }
}
