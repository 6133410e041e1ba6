package com.alibaba.wireless.detail_dx.model;

/**
 * Add-to-cart popup section of the offer detail response. The offer data only carries it along;
 * nothing in the build reads its fields yet.
 */
public class AddCartPopModel {
}
