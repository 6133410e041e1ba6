package com.alibaba.wireless.cybertron.bundle.pop;

/** Posted on the default EventBus to close the open cybertron pop-up page. */
public class PopUpCloseEvent {
}
