package com.alibaba.wireless.cyber.v2.dx.exp;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * Template expression 1688ScreenInfo(): the screen's width and height in pixels and in dp, and its
 * density. With an argument naming one of those keys only that value is returned.
 */
public class DXDataParser1688ScreenInfo extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_1688SCREENINFO = 6569133036067615441L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        Context context = runtimeContext != null && runtimeContext.getContext() != null
                ? runtimeContext.getContext() : AppUtil.getApplication();
        JSONObject info = new JSONObject();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("width", dm.widthPixels);
            info.put("height", dm.heightPixels);
            info.put("density", dm.density);
            info.put("widthDp", Math.round(dm.widthPixels / dm.density));
            info.put("heightDp", Math.round(dm.heightPixels / dm.density));
        }
        if (args != null && args.length > 0 && args[0] != null) {
            return info.get(String.valueOf(args[0]));
        }
        return info;
    }
}
