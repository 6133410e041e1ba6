// Stand-in for the live-room SDK: a viewer task's status message.
package com.taobao.taolive.sdk.model;

public class TaskStatusMsg {
    public String currentLevel;
}
