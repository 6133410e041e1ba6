package com.alibaba.wireless.windvane;

import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * A bridge of the app's own JS channel (_wingClient): the page calls it by bridge name with string
 * parameters, the first being the method, and gets the result's JSON back.
 */
public interface AliWvJsInterface {

    AliWvJSNativeResult handler(AliWvContext context, String... params);
}
