package com.alibaba.wireless.windvane.pha.tabcontainer;

import android.app.Activity;

import com.taobao.pha.core.controller.AppController;

/**
 * Base of the screens that show a PHA app's tab pages: the page's web views run inside it, and
 * its controller holds the app's manifest. This build has no PHA engine, so no screen extends it.
 */
public abstract class TabFrameActivity extends Activity {
    public abstract AppController getAppController();
}
