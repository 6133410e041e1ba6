package com.alibaba.wireless.sharelibrary.wwbundle;

/**
 * The WangWang bundle's service, looked up through ApplicationBundleContext: tells the user that
 * the account was signed in elsewhere (the seller app's session check).
 */
public interface IWW {
    void showForceOutDialog(String userInfo);
}
