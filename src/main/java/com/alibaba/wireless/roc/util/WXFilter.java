package com.alibaba.wireless.roc.util;

/**
 * Names of the link parameters that mark a templated (Weex / native) page: the page template, the
 * page id, and the extra under which a container receives the link it was opened with.
 */
public final class WXFilter {
    public static final String WX_TPL = "_wx_tpl";
    public static final String WX_PID = "wh_pid";
    public static final String WX_ORIGINAL_URL = "originalUrl";

    private WXFilter() {
    }
}
