/*
 * Answers every call with success and an empty string map as data, whatever the arguments ask.
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;

public class MessageCenterHandler implements AliWvJsInterface {
    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... strings) {

        AliWvJSNativeResult result = new AliWvJSNativeResult();
        HashMap<String, String> map = new HashMap<String, String>();
        result.setData(map);

        // The first argument is dereferenced, so strings needs at least one element, and that
        // element must not be null.
        strings[0].equals("clear");
        result.success = true;

        return result;
    }
}
