/*
 * Empty interface that declares no methods for implementers.
 */
package com.alibaba.lite.dialog.lightoff.interfaces;

public interface OfferImageDetailView {
}
