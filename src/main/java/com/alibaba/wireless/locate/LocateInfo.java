package com.alibaba.wireless.locate;

/** A located place: the city is empty until a location is known. */
public class LocateInfo {
    private String city = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }
}
