/*
 * A Protocol that also carries two further Protocol objects in public fields, named for a
 * subscription tab.
 */
package com.alibaba.lite.next.respository.dto;

import com.alibaba.wireless.cyber.v2.model.Protocol;

public class HomeProtocol extends Protocol {
    public Protocol aiSubscriptionTabProtocolData;
    public Protocol aiSubscriptionTabProtocolDataV2;
}
