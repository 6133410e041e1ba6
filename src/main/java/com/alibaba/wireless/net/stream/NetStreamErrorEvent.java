package com.alibaba.wireless.net.stream;

/** The stream ended with an error; retCode/retMsg say which. */
public class NetStreamErrorEvent extends NetStreamEvent {
}
