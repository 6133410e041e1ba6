package com.alibaba.wireless.detail_dx.bizservice;

import android.app.Activity;

/** The distributor commission service of the detail page (ODServiceLocator.getCommissionService). */
public interface ICommissionService {
    /** The page of offerId was opened from a distributor's link (bizSrc names it). */
    void execute(Activity activity, String offerId, String bizSrc);
}
