package com.alibaba.wireless.livecore.mtop.detail;

import java.io.Serializable;

/**
 * A live room's detail, kept by topic in LiveDataMap.
 */
public class AliLiveDetailData implements Serializable {
}
