/*
 * Data parser for DX templates that returns the device status bar height converted from pixels to
 * the engine's ap unit. The height is measured on the first evaluation and reused by later calls
 * on the same parser instance.
 */
package com.alibaba.wireless.yuanbao.util.paser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.tao.util.SystemBarDecorator;

public class DXDataParserAiStatusBarHeight extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_AISTATUSBARHEIGHT = 1492324772335370701L;

    private int statusBarHeightAp = 0;
    private int statusBarHeightPx = 0;


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // computed once, then cached
        if (statusBarHeightAp == 0) {
            // Zero also marks "not yet measured", so a height that converts to 0 ap is measured
            // again on every call.
            statusBarHeightPx = SystemBarDecorator.getStatusBarHeight(dxRuntimeContext.getContext());
            statusBarHeightAp = DXScreenTool.px2ap(dxRuntimeContext.getContext(), statusBarHeightPx);
        }

        // The args are ignored; the int is returned boxed as an Integer.
        return statusBarHeightAp;
    }
}
