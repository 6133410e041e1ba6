/*
 * Wrapper whose public data field holds the HomeProtocol that NCyberDataResponse exposes.
 */
package com.alibaba.lite.next.respository.dto;

public class CyberProtocolBean {
    public HomeProtocol data;
}
