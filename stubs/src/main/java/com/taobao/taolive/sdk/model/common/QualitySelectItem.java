// Stand-in for the live-room SDK: one stream quality of a room.
package com.taobao.taolive.sdk.model.common;

public class QualitySelectItem {
    public String name;
    public String definition;
    public String flvUrl;
    public String h265Url;
}
