// Stand-in for the Umi publisher SDK: its extensions by type; the recorder is a device part that is not
// installed here, so none is found.
package com.taobao.umipublish.extension;

public class UmiExtensionManager {
    public static <T> T getService(Class<T> type) {
        return null;
    }
}
