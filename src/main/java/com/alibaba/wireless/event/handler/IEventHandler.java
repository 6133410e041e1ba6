package com.alibaba.wireless.event.handler;

/**
 * Marks an object whose methods handle events. The dispatcher calls the method whose
 * {@code @Action} names the event's action, passing one {@code EventContext}.
 */
public interface IEventHandler {
}
