package com.alibaba.wireless.ut.spm.model;

/**
 * Segment b of the spm for one page, registered under the page's name.
 */
public class PageSpmModel extends BaseSpmModel {

    private final String name;
    private final String spmValue;
    private final String source;

    public PageSpmModel(String name, String spmValue, String source) {
        this.name = name;
        this.spmValue = spmValue;
        this.source = source;
    }

    @Override
    public String getName() {
        return name;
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
