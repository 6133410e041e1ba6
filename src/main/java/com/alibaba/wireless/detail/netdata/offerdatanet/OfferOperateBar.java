package com.alibaba.wireless.detail.netdata.offerdatanet;

import java.io.Serializable;

/**
 * One operate button of the offer detail's bottom bar (DXBottomBarModel). Nothing reads its
 * fields yet.
 */
public class OfferOperateBar implements Serializable {
}
