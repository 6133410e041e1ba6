package com.alibaba.wireless.detail.netdata.offerdatanet;

import java.io.Serializable;

/**
 * One picture of an offer's picture list in the offer detail response. Nothing in the build reads
 * its fields yet.
 */
public class OfferImg implements Serializable {
}
