package com.alibaba.wireless.cybertron.render;

import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;

/**
 * Told how a layout protocol request went.
 */
public interface ILayoutProtocolListener {

    void onRequestStart();

    void onRequestSuccess(LayoutProtocolDO protocolDo);

    void onRequestFail();
}
