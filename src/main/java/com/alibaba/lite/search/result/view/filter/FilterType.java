package com.alibaba.lite.search.result.view.filter;

//Filter 的类别
public enum FilterType {
    /**
     * ordinal() follows declaration order, so SN_FILTER is 0 and RIGHT_FILTER is 1.
     */
    SN_FILTER, RIGHT_FILTER //SN filter, 右侧的 filter
}
