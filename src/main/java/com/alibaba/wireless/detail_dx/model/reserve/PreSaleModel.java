package com.alibaba.wireless.detail_dx.model.reserve;

import java.io.Serializable;

/**
 * Pre-sale section of the offer detail response. The offer data only carries it along; nothing in
 * the build reads its fields yet.
 */
public class PreSaleModel implements Serializable {
}
