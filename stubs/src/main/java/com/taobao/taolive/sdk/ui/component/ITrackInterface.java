// Stand-in for the live-room SDK: a page that gives the players its own track parameters.
package com.taobao.taolive.sdk.ui.component;

import java.util.Map;

public interface ITrackInterface {
    Map<String, String> getTrackParams();
}
