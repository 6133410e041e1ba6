/*
 * Holds a complete dotted spm and its source. It is used for the previous and pending spm and for
 * registered values with at least three segments. An empty value given to the constructor becomes
 * SpmDataCenter's A.0.0.0.
 */
package com.alibaba.wireless.ut.spm.model;

import android.text.TextUtils;

import com.alibaba.wireless.ut.spm.SpmDataCenter;

public class FullSpmModel extends BaseSpmModel {
    private String spmValue;
    private String source;

    public FullSpmModel(String spmValue, String source){
        this.spmValue = TextUtils.isEmpty(spmValue) ? SpmDataCenter.getInstance().getSpmNull() : spmValue;
        this.source = source;
    }

    /**
     * Unlike the constructor, this stores an empty value as given.
     */
    public void setSpm(String spmValue, String source){
        this.spmValue = spmValue;
        this.source = source;
    }

    /**
     * 获取a+b的spm
     * @return spm
     */
    public String getSiteAndPageSpm(){
        // Needs at least two segments; for example, "a1.p2.v3.4" returns "a1.p2".
        String[] spmArray = spmValue.split("\\.");
        return spmArray[0] + "." + spmArray[1];
    }

    public boolean hasViewSpm(){
        String[] spmArray = spmValue.split("\\.");
        // "a1.p2.0.0" gives false and "a1.p2.v3.4" gives true; fewer than three segments gives
        // false.
        return spmArray.length >= 3 && !"0".equals(spmArray[2]);
    }

    @Override
    public String getName() {
        return "preSpm";
    }

    @Override
    public String getSpmValue() {
        return spmValue;
    }

    @Override
    public String getSource() {
        return source;
    }

}
