// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.api.event;

import com.alibaba.tboot.event.IEventHandler;
import com.alibaba.tboot.plugin.domain.PluginResult;

/** A result that carries an event to the page; eventHandler is the registration that produced it. */
public class EventPluginResult extends PluginResult {
    public IEventHandler eventHandler;
}
