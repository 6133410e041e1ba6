package com.alibaba.wireless.detail_dx.bizservice;

/** The distributor commission service of the detail page (ODServiceLocator.getCommissionService). */
public interface ICommissionService {
}
