package com.alibaba.wireless.pay;

/** Gets the Alipay user id once an account is authorised. */
public interface AlipayUserIdListener {
    void onSuccess(String alipayUserId);

    void onFailed();
}
