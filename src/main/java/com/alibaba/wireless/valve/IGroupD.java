package com.alibaba.wireless.valve;

/** A group that also names its experiment (component and module), so it can register itself. */
public interface IGroupD extends IGroup {
    String getComponent();

    String getModule();
}
