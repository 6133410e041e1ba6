package com.alibaba.wireless.detail.netdata.offerdatanet;

/** The outcome of one OfferDataFetch request. */
public interface DataFetchCallBack<T> {
    void onSucess(T data);

    void onFail();
}
