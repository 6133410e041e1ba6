/*
 * Maps a container type string to a CTSDKInstance subclass: "page", "frame", "tabs", "cell",
 * "slot" or "RecyclerView". Matching is exact and case-sensitive, and null or unknown types get a
 * plain CTSDKInstance.
 */
package com.alibaba.wireless.cybertron.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.RecyclerViewSDKInstance;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;

public final class CTSDKInstanceFactory {

    public static CTSDKInstance createInstance(String containerType, Context context) {

        // The default is constructed before matching, so a recognised type also builds this base
        // instance first.
        CTSDKInstance instance = new CTSDKInstance(context);

        if("page".equals(containerType)) {
            instance = new PageSDKInstance(context);
        } else if("frame".equals(containerType)) {
            instance = new FrameSDKInstance(context);
        } else if("tabs".equals(containerType)) {
            instance = new TabSDKInstance(context);
        } else if("cell".equals(containerType)) {
            instance = new CellSDKInstance(context);
        } else if("slot".equals(containerType)) {
            instance = new SlotSDKInstance(context);
        } else if("RecyclerView".equals(containerType)) {
            instance = new RecyclerViewSDKInstance(context);
        }
        return instance;
    }
}
