/*
 * Holds the Protocol model carried inside a gateway response body.
 */
package com.alibaba.wireless.cyber.v2.request;

import com.alibaba.wireless.cyber.v2.model.Protocol;

public class CyberGatewayResponseData {
    public Protocol data;
}
