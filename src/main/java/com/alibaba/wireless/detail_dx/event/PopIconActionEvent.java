/*
 * Immutable event that pairs an int action type, meant to be ACTION_HIDE or ACTION_SHOW, with a
 * string key.
 */
package com.alibaba.wireless.detail_dx.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弹出icon事件（隐藏、显示）
 */
public class PopIconActionEvent {
    public static final int ACTION_HIDE = 0;// 隐藏Icon
    public static final int ACTION_SHOW = 1;// 显示Icon

    /**
     * Retained only in source, so it is absent at runtime; it marks the constructor parameter that
     * expects one of the two action constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType{}

    private final int actionType;
    private final String actionKey;

    public PopIconActionEvent(@ActionType final int actionType, final String actionKey) {
        this.actionType = actionType;
        this.actionKey = actionKey;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionKey() {
        return actionKey;
    }
}
