package com.alibaba.wireless.detail_dx.model.reserve;

import java.io.Serializable;

/**
 * Reservation period section of the offer detail response. The offer data only carries it along;
 * nothing in the build reads its fields yet.
 */
public class ReservePeriodModel implements Serializable {
}
