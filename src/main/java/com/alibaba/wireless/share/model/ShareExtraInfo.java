package com.alibaba.wireless.share.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Extra information a channel may need for sharing, parsed from the bridge's "shareExtraInfo"
 * JSON. Known keys get their own fields; every other key is kept in {@link #getExtra()}.
 */
public class ShareExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Channel the share should go to directly, e.g. "weixin"; null lets the user pick. */
    private String channel;
    /** Copy shown on the panel above the channels. */
    private String panelTitle;
    private HashMap<String, String> extra = new HashMap<>();

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPanelTitle() {
        return panelTitle;
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
    }
}
