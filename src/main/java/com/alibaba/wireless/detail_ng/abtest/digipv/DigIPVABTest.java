package com.alibaba.wireless.detail_ng.abtest.digipv;

import com.alibaba.wireless.valve.IGroupD;

/**
 * The digital-IPV detail experiment: every bucket names the same component and module
 * (see {@link DigIPVABConfig}) and tells whether the new detail is on for this user.
 */
public interface DigIPVABTest extends IGroupD {

    /**
     * 模块是否有效
     *
     * @return is enable
     */
    boolean isEnable();
}
