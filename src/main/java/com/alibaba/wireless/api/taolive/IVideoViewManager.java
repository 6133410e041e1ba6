package com.alibaba.wireless.api.taolive;

import com.alibaba.wireless.componentservice.component.IComponentService;

/**
 * The live module's small-video service (the room video shrunk to a small window), reached
 * through the component router.
 */
public interface IVideoViewManager extends IComponentService {

    void resumeSmallVideoView();

    void setInSmallMode(boolean inSmallMode);

    boolean inSmallMode();

    void destroySmallVideoView();

    boolean isPlaying();
}
