package com.alibaba.wireless.detail_ng.event;

/** Posted when the floating bottom bar should be shown over the list. */
public class FloatBottomBarShowEvent {
}
