/*
 * Data for one product entry shown in a product list; offerPrice may be null.
 */
package com.alibaba.lite.container.adapter

data class Product(val imageUrl: String, val detailUrl: String, val offerId: String, val offerPrice: String?)
