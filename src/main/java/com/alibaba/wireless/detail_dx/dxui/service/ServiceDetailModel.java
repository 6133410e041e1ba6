package com.alibaba.wireless.detail_dx.dxui.service;

/** One row of the service popup: a service and what it promises. */
public class ServiceDetailModel {
    private String serviceName;
    private String description;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
