/*
 * Returns the status bar height to DinamicX expressions in the ap unit. It converts the platform's
 * pixel height once and caches both values in the parser instance for later calls.
 */
package com.alibaba.wireless.detail_ng.event.dataparser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.tao.util.SystemBarDecorator;

public class DXDataParserODGetStatusBarHeight extends DXAbsDinamicDataParser {

    private int statusBarHeightAp = 0;
    private int statusBarHeightPx = 0;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Zero marks the cache as empty, so a device that reports zero height repeats the lookup
        // on every call.
        if (statusBarHeightAp == 0) {
            statusBarHeightPx = SystemBarDecorator.getStatusBarHeight(context.getContext());
            statusBarHeightAp = DXScreenTool.px2ap(context.getContext(), statusBarHeightPx);
        }

        return statusBarHeightAp;
    }

    public static final long DX_PARSER_ODGETSTATUSBARHEIGHT = 2766065286643413689L;

}
