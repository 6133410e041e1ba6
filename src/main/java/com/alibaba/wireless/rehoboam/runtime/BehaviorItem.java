package com.alibaba.wireless.rehoboam.runtime;

/**
 * One behaviour trigger to listen for: the scene (page), the trigger ("enter", "back") and the
 * action name reported with it.
 */
public class BehaviorItem {
    private String sceneName;
    private String triggerName;
    private String actionName;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
