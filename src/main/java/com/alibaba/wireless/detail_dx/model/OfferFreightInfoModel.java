/*
 * Carries the freight and delivery details for an offer: a free-shipping threshold and its text,
 * receive date, address and address code, the location and its code, two flags and a total cost.
 * Each getter returns exactly what its setter stored, and nothing is computed or validated here.
 */
package com.alibaba.wireless.detail_dx.model;

public class OfferFreightInfoModel {
    /**
     * The threshold is kept as text while totalCost is a double, so comparing them requires
     * parsing this value first.
     */
    private String freeEndAmount;
    private boolean officialLogistics;
    private String recieveDate;
    private String recieveAddressCode;
    private String postFreeText;
    private String recieveAddress;
    private boolean freeDeliverFee;
    private String location;
    private String locationCode;
    /**
     * A double that reads 0.0 until it is set, so an unset cost cannot be told apart from a zero
     * cost. Binary floating point may also fail to hold a decimal amount such as 0.1 exactly.
     */
    private double totalCost;

    public void setFreeEndAmount(String freeEndAmount) {
        this.freeEndAmount = freeEndAmount;
    }

    public String getFreeEndAmount() {
        return this.freeEndAmount;
    }

    public void setOfficialLogistics(boolean officialLogistics) {
        this.officialLogistics = officialLogistics;
    }

    /**
     * The boolean getters in this class use the get prefix, and property names derived from
     * accessors follow that spelling.
     */
    public boolean getOfficialLogistics() {
        return this.officialLogistics;
    }

    public void setRecieveDate(String recieveDate) {
        this.recieveDate = recieveDate;
    }

    public String getRecieveDate() {
        return this.recieveDate;
    }

    public void setRecieveAddressCode(String recieveAddressCode) {
        this.recieveAddressCode = recieveAddressCode;
    }

    public String getRecieveAddressCode() {
        return this.recieveAddressCode;
    }

    public void setPostFreeText(String postFreeText) {
        this.postFreeText = postFreeText;
    }

    public String getPostFreeText() {
        return this.postFreeText;
    }

    public void setRecieveAddress(String recieveAddress) {
        this.recieveAddress = recieveAddress;
    }

    public String getRecieveAddress() {
        return this.recieveAddress;
    }

    public void setFreeDeliverFee(boolean freeDeliverFee) {
        this.freeDeliverFee = freeDeliverFee;
    }

    public boolean getFreeDeliverFee() {
        return this.freeDeliverFee;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationCode() {
        return this.locationCode;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getTotalCost() {
        return this.totalCost;
    }

}
