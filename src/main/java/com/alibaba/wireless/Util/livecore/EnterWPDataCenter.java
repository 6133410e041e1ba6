/*
 * Holds three process-wide Boolean flags in one eagerly created instance: isEnterWP, which
 * defaults to false, and the gesture pass-through and live-room horizontal-scroll switches, which
 * default to true. Each put method overwrites one flag and the matching get returns it unchanged,
 * so a stored null comes back as null.
 */
package com.alibaba.wireless.util.livecore;

public class EnterWPDataCenter {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static EnterWPDataCenter instance = new EnterWPDataCenter();
    private Boolean isEnterWP = false;   // current enter wp or not

    private Boolean enableGesturePassThrough = true;
    private Boolean enableLiveRoomHorizontalScroll = true;

    private EnterWPDataCenter(){

    }


    public static EnterWPDataCenter getInstance() {
        return instance;
    }

    public void putConfig(Boolean isEnterWP){
        this.isEnterWP = isEnterWP;
    }

    public void putEnableGesturePassThrough(Boolean enableGesturePassThrough){
        this.enableGesturePassThrough = enableGesturePassThrough;
    }

    public void putEnableLiveRoomHorizontalScroll(Boolean enableLiveRoomHorizontalScroll){
        this.enableLiveRoomHorizontalScroll = enableLiveRoomHorizontalScroll;
    }

    public Boolean getConfig(){
        return this.isEnterWP;
    }

    public Boolean getEnableGesturePassThrough(){
        return this.enableGesturePassThrough;
    }

    public Boolean getEnableLiveRoomHorizontalScroll(){
        return this.enableLiveRoomHorizontalScroll;
    }
}
