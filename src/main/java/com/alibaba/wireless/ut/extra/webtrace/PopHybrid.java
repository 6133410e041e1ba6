package com.alibaba.wireless.ut.extra.webtrace;

/**
 * Marks a web view that shows an H5 page inside a pop-up (float, sheet or layer) rather than as a
 * page of its own, so web page tracking does not count it as a page switch.
 */
public interface PopHybrid {
}
