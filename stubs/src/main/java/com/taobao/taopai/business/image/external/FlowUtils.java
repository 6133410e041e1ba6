// Stand-in for the Taopai image SDK: which edit flows the session offers.
package com.taobao.taopai.business.image.external;

public class FlowUtils {
    /** The several-effects edit (its own SDK page) is not offered here. */
    public static boolean hasMultipleEffect() {
        return false;
    }
}
