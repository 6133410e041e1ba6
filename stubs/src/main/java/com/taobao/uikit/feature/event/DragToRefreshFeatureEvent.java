// Stand-in for the Taobao UIKit: event a DragToRefreshFeature posts when the user pulls.
package com.taobao.uikit.feature.event;

public class DragToRefreshFeatureEvent {
    public enum Action { REFRESH, LOAD_MORE, RETRY }

    private final Action action;

    public DragToRefreshFeatureEvent(Action action) {
        this.action = action;
    }

    public Action getAction() { return action; }
}
