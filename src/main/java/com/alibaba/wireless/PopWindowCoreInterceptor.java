/*
 * Routes navigation URLs to one of three popup dispatchers when their http or https address starts
 * with a known window prefix. intercept picks a Window by prefix and fills in a default version.
 * It then runs the beforeDispatch hook and calls the dispatch method for that window. Subclasses
 * change behaviour by overriding these protected methods.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.floatcell.NavFloatCellDispatch_V1;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.popwindow.dispatch.NavPopWindowDispatch_V2;
import com.alibaba.wireless.semifloat.NavSemiFloatDispatch_V1;

public class PopWindowCoreInterceptor implements Interceptor {

    protected static final String TAG = "PopWindowInterceptor";

    /**
     * Each constant pairs a type code with a URL prefix; NULL stands for "no match" and intercept
     * never tests it against a URI.
     */
    protected enum Window {
        NULL(-1,""),
        POP_WINDOW(1,"http://popups.m.1688.com/index.htm"),
        FLOAT_CELL(2,"http://floatcell.m.1688.com/index.htm"),
        BOTTOM_SHEET(3,"http://semifloat.m.1688.com/index.htm");

        private final int type;
        private final String host;

        Window(int type, String host) {
            this.type = type;
            this.host = host;
        }

        /**
         * Compares case-insensitively after dropping the scheme, so an https URL still matches a
         * prefix written with http. For example, an https URI whose lowercased remainder begins
         * with the popups host and index path matches POP_WINDOW. Any other scheme, including a
         * null one, returns false.
         */
        public boolean isMatchHost(Uri uri) {
            String urlWithoutScheme = null;
            if ("http".equals(uri.getScheme())) {
                urlWithoutScheme = uri.toString().toLowerCase().replaceFirst("http://", "");
            } else if ("https".equals(uri.getScheme())) {
                urlWithoutScheme = uri.toString().toLowerCase().replaceFirst("https://", "");
            }
            if (urlWithoutScheme == null) {
                return false;
            }
            return urlWithoutScheme.startsWith(host.toLowerCase()
                    .replaceFirst("http://", ""));
        }
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        if(uri == null){
            return false;
        }
        Window window = Window.NULL;
        //判断schema指定的容器
        if(Window.FLOAT_CELL.isMatchHost(uri)){
            window = Window.FLOAT_CELL;
        }else if(Window.POP_WINDOW.isMatchHost(uri)){
            window = Window.POP_WINDOW;
        }else if(Window.BOTTOM_SHEET.isMatchHost(uri)){
            window = Window.BOTTOM_SHEET;
        }

        // A URI that matches no prefix is reported as not handled, and beforeDispatch is never
        // called for it.
        if(window == Window.NULL){
            return false;
        }
        // A missing or empty version becomes "1.0", which the dispatchToPopWindow in this class
        // does not handle.
        String version = uri.getQueryParameter("version");
        if(TextUtils.isEmpty(version)){
            version = "1.0";//默认1.0
        }

        //前置动作,子类实现
        beforeDispatch(context,uri,intent);

        switch(window){
            case POP_WINDOW:{
                dispatchToPopWindow(context,uri,intent,version);
                break;
            }
            case FLOAT_CELL:{
                dispatchToFloatCell(context,uri,intent);
                break;
            }
            case BOTTOM_SHEET:{
                dispatchToSemiFloat(context,uri,intent);
                break;
            }
            default:
                break;
        }
        // Returns true for every matched URI, even when the chosen dispatch method returns false,
        // such as version "1.0" here.
        return true;
    }

    /**
     * Handles only version "2.0"; any other value returns false, so an override can fall back to
     * another dispatcher.
     */
    protected boolean dispatchToPopWindow(Context context,Uri uri,Intent intent, String version){
        ///新逻辑入口
        if("2.0".equals(version)){
            NavPopWindowDispatch_V2 navDispatch = new NavPopWindowDispatch_V2();
            navDispatch.dispatch(context,uri,intent);
            return true;
        }
        return false;
    }

    protected boolean dispatchToFloatCell(Context context,Uri uri,Intent intent){
        NavFloatCellDispatch_V1 dispatch = new NavFloatCellDispatch_V1();
        dispatch.dispatch(context,uri,intent);
        return true;
    }

    protected boolean dispatchToSemiFloat(Context context,Uri uri,Intent intent){
        NavSemiFloatDispatch_V1 dispatch = new NavSemiFloatDispatch_V1();
        dispatch.dispatch(context,uri,intent);
        return true;
    }

    /**
     * Empty hook, called for matched URIs only, after the version is resolved and before dispatch.
     */
    protected void beforeDispatch(Context context,Uri uri,Intent intent){
    }

    @Override
    public String getKey() {
        return "common_pop_window";
    }

    @Override
    public void setConfig(String config) {

    }
}
