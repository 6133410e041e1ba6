package com.alibaba.wireless.detail_dx.bizserviceimp.commission;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wireless.detail_dx.bizservice.ICommissionService;
import com.alibaba.wireless.ut.DataTrack;

/**
 * What ODServiceLocator.getCommissionService hands out: a page opened from a distributor's link
 * carries the distributor (bizSrc) in its tracking, which the commission is paid on.
 */
public class CommissionServiceImp implements ICommissionService {
    @Override
    public void execute(Activity activity, String offerId, String bizSrc) {
        if (activity != null && !TextUtils.isEmpty(bizSrc)) {
            DataTrack.getInstance().updatePageProperty(activity, "commissionBizSrc", bizSrc);
        }
    }
}
