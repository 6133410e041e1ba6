package com.alibaba.wireless.detail.core;

/** The states a detail page shows while its offer loads. */
public interface IOfferDetailStatusView {
    void showLoading();

    void dismissLoading();

    void showNoNet();

    void showNoData();

    void showError(String code, String msg);
}
