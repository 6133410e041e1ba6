/*
 * Abstract base for events, each carrying the offer id given at construction.
 */
package com.alibaba.wireless.detail_ng.utils.event;

public abstract class DXBaseEvent {
    public String offerId;
    public DXBaseEvent(String offerId){
        this.offerId = offerId;
    }
    public String getOfferId(){
        return this.offerId;
    }
}
