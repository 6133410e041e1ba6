package com.alibaba.wireless.detail.netdata.offerdatanet.tab;

import java.io.Serializable;

/**
 * Scene section of the offer detail response. Nothing in the build reads its fields yet.
 */
public class OfferSceneModel implements Serializable {
}
