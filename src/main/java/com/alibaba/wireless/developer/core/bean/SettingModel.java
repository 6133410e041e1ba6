/*
 * Holds the data for one setting entry: a title, an optional message, a view type, a flag, and
 * either a click listener or a change listener. The constructor used decides the starting flags.
 * After that, each field is read and replaced through plain accessors. The nested
 * OnSettingChangeListener is the callback type for the boolean state.
 */
package com.alibaba.wireless.developer.core.bean;

import android.view.View;

public class SettingModel {

    private String titleText;
    /**
     * Starts as an empty string, so constructors that take no message leave it non-null.
     */
    private String messageText = "";
    private View.OnClickListener onClickListener;
    private OnSettingChangeListener onSettingChangeListener;
    private boolean checkItem;
    private boolean result;
    /**
     * Defaults to 0; only the second and fourth constructors set another value.
     */
    private int viewType = 0;

    /**
     * The only constructor that leaves checkItem false; result stays false and no change listener
     * is set.
     */
    public SettingModel(String title, View.OnClickListener listener) {
        this.titleText = title;
        this.checkItem = false;
        this.onClickListener = listener;
    }

    public SettingModel(String title, String message, int viewType, View.OnClickListener listener) {
        this.checkItem = true;
        this.titleText = title;
        this.messageText = message;
        this.viewType = viewType;
        this.onClickListener = listener;
    }

    /**
     * Behaves like the four-argument boolean constructor with viewType fixed at 0.
     */
    public SettingModel(String title, boolean result, OnSettingChangeListener onSettingChangeListener){
        this.checkItem = true;
        this.viewType = 0;
        this.titleText = title;
        this.result = result;
        this.onSettingChangeListener = onSettingChangeListener;
    }

    public SettingModel(String title, boolean result, int viewType, OnSettingChangeListener onSettingChangeListener){
        this.checkItem = true;
        this.titleText = title;
        this.result = result;
        this.viewType = viewType;
        this.onSettingChangeListener = onSettingChangeListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public OnSettingChangeListener getOnSettingChangeListener() {
        return onSettingChangeListener;
    }

    public void setOnSettingChangeListener(OnSettingChangeListener onSettingChangeListener) {
        this.onSettingChangeListener = onSettingChangeListener;
    }

    public boolean isCheckItem() {
        return checkItem;
    }

    public void setCheckItem(boolean checkItem) {
        this.checkItem = checkItem;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback stored by the boolean constructors; it takes a boolean and returns one, and this
     * class never calls it itself.
     */
    public interface OnSettingChangeListener{
        boolean handler(boolean change);
    }
}
