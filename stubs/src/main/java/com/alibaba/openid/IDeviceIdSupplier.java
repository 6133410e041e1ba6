// Stand-in for the OAID SDK: a vendor's OAID source.
package com.alibaba.openid;

import android.content.Context;

public interface IDeviceIdSupplier {
    String getOAID(Context context);
}
