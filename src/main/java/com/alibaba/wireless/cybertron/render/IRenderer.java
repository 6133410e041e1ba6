package com.alibaba.wireless.cybertron.render;

import android.view.View;

import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;

/**
 * Turns a layout protocol into a page view and keeps it up to date.
 */
public interface IRenderer {

    void asyncRender();

    View syncRender();

    /**
     * True when the same protocol was only refreshed, false when the page was rebuilt.
     */
    boolean reRender(LayoutProtocolDO protocolDO);

    void destroy();

    void refreshComponents();

    void refreshComponent(RocComponent component);

    boolean removeBottomFixedComponent(RocUIComponent component);

    boolean removeComponent(RocUIComponent component);
}
