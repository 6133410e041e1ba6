package com.alibaba.wireless.detail_nested.Event;

/** Posted when the legacy detail page's main image has rendered. */
public class ImageRenderSuccessEvent {
}
