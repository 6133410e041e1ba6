package com.alibaba.wireless.pay;

/** Receives the Alipay user id obtained by a successful authorization. */
public interface AlipayUserIdListener {

    void onSuccess(String alipayUserId);

    /** The authorization succeeded but carried no user id. */
    void onFailed();
}
