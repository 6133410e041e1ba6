// Stand-in for the MessageKit SDK under PowerMsg: one step of a message's full-link monitor.
package com.taobao.tao.messagekit.base.monitor;

public class PowerMsgFullLinkParam {
    public int stepid;
    public int retCode;
}
