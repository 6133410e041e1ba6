package com.alibaba.wireless.yuanbao.event;

/**
 * Posted on the default EventBus when the offer page's AI entry was dragged to the close area,
 * so the floating entry closes itself.
 */
public class AiMoveCloseConfigEvent {
}
