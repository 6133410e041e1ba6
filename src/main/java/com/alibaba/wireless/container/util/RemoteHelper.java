/*
 * Fetches a URL synchronously and returns the body as text when the status is 200; any other
 * status returns null.
 */
package com.alibaba.wireless.container.util;

import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.wireless.util.AppUtil;

public class RemoteHelper {
    public static String requestRemote(String url){
        DegradableNetwork dn = new DegradableNetwork(AppUtil.getApplication());

        final Response response = dn.syncSend(new RequestImpl(url), null);

        if (response.getStatusCode() == 200) {
            byte[] info = response.getBytedata();
            // Decodes with the platform default charset.
            return new String(info);
        }

        return null;
    }
}
