/*
 * Contract for this package's groups: the MODULE key they all share plus an enabled check.
 */
package com.alibaba.wireless.detail_ng.abtest.h5sku;

import com.alibaba.wireless.valve.IGroupD;

public interface H5SkuOptABTest extends IGroupD {

    String MODULE = "202502211607_525";

    /**
     * 模块是否有效
     *
     * @return is enable
     */
    boolean isEnable();
}
