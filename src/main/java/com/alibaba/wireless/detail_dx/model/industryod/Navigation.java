package com.alibaba.wireless.detail_dx.model.industryod;

/**
 * One banner navigation tab of an industry offer (fastjson-mapped): its name and the component
 * ("copm") whose items it jumps to.
 */
public class Navigation {
    private String name;
    private String copm;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCopm() { return copm; }
    public void setCopm(String copm) { this.copm = copm; }
}
