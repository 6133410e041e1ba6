/*
 * An implementation is configured with a URL, options, tracing and a force-fresh flag.
 * submitRequest then reports the start and outcome of the layout protocol request to the given
 * listener.
 */
package com.alibaba.wireless.cybertron.datasource;

import com.alibaba.wireless.cybertron.monitor.CyberTTracing;
import com.alibaba.wireless.cybertron.render.ILayoutProtocolListener;

import java.util.Map;

/**
 * Source of a page's layout protocol.
 */
public interface IRepertory {

    void setTracing(CyberTTracing tracing);

    void setUrl(String url);

    void setOptions(Map<String, String> options);

    void setForceFresh(boolean freshEnable);

    void submitRequest(ILayoutProtocolListener listener);
}
