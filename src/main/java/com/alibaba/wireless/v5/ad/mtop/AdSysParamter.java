/*
 * Plain properties for the device and app fields of an ad request. AdRequestParameter holds it as
 * sys, and AliAdRequestApi sends the whole parameter as JSON text. Nothing here checks or fills a
 * value: each getter returns null until its setter has been called, and whatever string was set is
 * passed on unchanged.
 */
package com.alibaba.wireless.v5.ad.mtop;

/** The device and app an ad is asked for. */
public class AdSysParamter {
    private String appver;
    private String city;
    private String imei;
    private String imsi;
    private String osVer;
    private String ttid;
    private String userId;

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
