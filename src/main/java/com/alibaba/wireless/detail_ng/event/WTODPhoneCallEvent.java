package com.alibaba.wireless.detail_ng.event;

/** Asks the WTOD page of offerId to start the phone-call flow. */
public class WTODPhoneCallEvent {
    public String offerId;

    public WTODPhoneCallEvent(String offerId) {
        this.offerId = offerId;
    }
}
