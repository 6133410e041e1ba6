package com.alibaba.wireless.actwindow.view;

import android.content.Context;

import com.alibaba.wireless.windvane.web.AliWebViewClient;

/**
 * The web client of window containers (popups, float cells, bottom sheets). It keeps the app web
 * client's behaviour; containers override the page callbacks to drive their show and error steps.
 */
public class MWebViewClient extends AliWebViewClient {

    public MWebViewClient(Context context) {
        super(context);
    }
}
