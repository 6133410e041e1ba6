// Stand-in for the OAID SDK's vendor lookup: this device has no vendor OAID service, so there is no supplier.
package com.alibaba.openid.device;

import com.alibaba.openid.IDeviceIdSupplier;

public final class DeviceIdSupplier {
    private DeviceIdSupplier() {
    }

    public static IDeviceIdSupplier getDeviceIdSupplier() {
        return null;
    }
}
