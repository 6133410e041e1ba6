package com.alibaba.wireless.cybertron.protocol;

import com.alibaba.wireless.roc.component.RocUIComponent;

import java.util.ArrayList;

/**
 * A cybertron page component: its protocol and its components by placement.
 */
public interface ICTPageComponent {

    CTPageProtocol getPageProtocol();

    ArrayList<RocUIComponent> getTopComponents();

    ArrayList<RocUIComponent> getBottomComponents();

    ArrayList<RocUIComponent> getFloatComponents();

    ArrayList<RocUIComponent> getAllComponents();

    /**
     * The components of the main flow (the list).
     */
    ArrayList<RocUIComponent> getUIComponents();
}
