package com.alibaba.wireless.ut.spm.model;

/**
 * Segment c of the spm for one view, registered under the view's name.
 */
public class ViewSpmModel extends BaseSpmModel {

    private final String name;
    private final String spmValue;
    private final String source;

    public ViewSpmModel(String name, String spmValue, String source) {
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
