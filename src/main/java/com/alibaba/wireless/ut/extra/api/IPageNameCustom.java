/*
 * Lets an implementing object supply its own page name.
 */
package com.alibaba.wireless.ut.extra.api;

public interface IPageNameCustom {
    String getPageName();
}
