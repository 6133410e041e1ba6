package com.alibaba.wireless.net.stream;

/** The stream ended normally after receivedDataCounts chunks. */
public class NetStreamFinishEvent extends NetStreamEvent {
}
