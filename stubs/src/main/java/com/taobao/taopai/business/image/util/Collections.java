// Stand-in for the Taopai image SDK's collection helper.
package com.taobao.taopai.business.image.util;

import java.util.Collection;

public class Collections {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
