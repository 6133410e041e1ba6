package com.alibaba.wireless.detail_dx.bizserviceimp.commission;

import com.alibaba.wireless.detail_dx.bizservice.ICommissionService;

/** What ODServiceLocator.getCommissionService hands out. */
public class CommissionServiceImp implements ICommissionService {
}
