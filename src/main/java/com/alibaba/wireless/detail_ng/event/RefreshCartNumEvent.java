package com.alibaba.wireless.detail_ng.event;

/** Posted on the detail page's bus when the cart badge should be fetched again. */
public class RefreshCartNumEvent {
}
