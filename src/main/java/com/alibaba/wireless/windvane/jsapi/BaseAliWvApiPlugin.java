package com.alibaba.wireless.windvane.jsapi;

import com.alibaba.wireless.windvane.AliWvApiPlugin;

/**
 * Base of the container's JS API plugins (share, pay, calendar, prefetch, ...). Same contract as
 * AliWvApiPlugin.
 */
public abstract class BaseAliWvApiPlugin extends AliWvApiPlugin {
}
