package com.alibaba.wireless.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;

/**
 * Base of the app's WindVane JS API plugins. A subclass answers its actions in
 * execute(action, params, callback) and replies through the callback; it reads the page's context
 * and web view from the plugin fields that WindVane fills when the plugin is made for a page.
 */
public abstract class AliWvApiPlugin extends WVApiPlugin {
}
