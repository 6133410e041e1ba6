/*
 * Holds spm segment a (the site) and where its value came from; unlike the page and view models,
 * its name is not passed in and is always "site".
 */
package com.alibaba.wireless.ut.spm.model;

/**
 * Segment a of the spm (the site), e.g. "a262eq".
 */
public class SiteSpmModel extends BaseSpmModel {

    private final String spmValue;
    private final String source;

    public SiteSpmModel(String spmValue, String source) {
        this.spmValue = spmValue;
        this.source = source;
    }

    @Override
    public String getName() {
        return "site";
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
