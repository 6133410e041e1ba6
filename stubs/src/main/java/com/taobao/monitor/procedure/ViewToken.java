// Stand-in for the APM SDK: the view tag key that marks views the visibility check ignores.
package com.taobao.monitor.procedure;

public class ViewToken {
    /** View.setTag key; package byte 0x02 keeps it apart from app (0x7f) and framework (0x01) ids. */
    public static final int APM_VIEW_TOKEN = 0x02ff0001;
    public static final String IGNORE_VIEW = "ignore_view";
}
