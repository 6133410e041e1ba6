package com.alibaba.wireless.windvane.refreshLayout;

/**
 * Posted on the default bus when a web page finished loading after a pull-to-refresh, so the
 * refresh layout can stop its spinner.
 */
public class RefreshSuccessEvent {
}
