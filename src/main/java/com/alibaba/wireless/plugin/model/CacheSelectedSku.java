package com.alibaba.wireless.plugin.model;

/** The one selected-SKU slot ODFlutterUtilsV8 keeps: the offer and its selection's parameters. */
public class CacheSelectedSku {
    public String offerId = "";
    public String params = "";
}
