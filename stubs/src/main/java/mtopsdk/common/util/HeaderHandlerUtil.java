// Stand-in for the mtop SDK: reads response headers case-insensitively.
package mtopsdk.common.util;

import java.util.List;
import java.util.Map;

public final class HeaderHandlerUtil {
    private HeaderHandlerUtil() {
    }

    public static List<String> getHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        if (headers == null || key == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (key.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The first value of the header, or null. */
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        List<String> values = getHeaderFieldByKey(headers, key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
