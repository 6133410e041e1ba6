// Stand-in for the Umi publisher SDK: string joins.
package com.taobao.umipublish.util;

import java.util.List;

public class StringUtil {
    public static String merge(List<String> parts, String separator) {
        return parts == null ? "" : String.join(separator, parts);
    }
}
