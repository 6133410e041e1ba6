package com.alibaba.wireless.detail_dx.bottombar.model;

import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

/** The bottom bar component's data as the legacy page protocol carries it. */
public class BottomBarModelResponse {
    public BottomBarModel data;
    public TrackInfoDo trackInfo;
}
