package com.alibaba.wireless.roc.render;

import com.alibaba.wireless.roc.model.PageConfigDO;

/**
 * Told about a page's render steps.
 */
public interface IPageRenderListener {

    /** The page layout rendered last, or null. */
    PageConfigDO getOldPageDO();

    void onRefreshPage();

    void onRenderPage(PageConfigDO pageDO);

    void onRenderCompleted();
}
