package com.alibaba.wireless.net.filter;

/**
 * The seller app's filter chains: the app's chains with the session check that shows the forced
 * sign-out dialog.
 */
public class AlibabaSellerFilterManagerImpl extends AlibabaFilterManagerImpl {

    public AlibabaSellerFilterManagerImpl() {
        addAfter(new AlibabaSellerCheckSessionFilter());
    }
}
