package com.alibaba.wireless.mvvm.model;

/** The states a domain model reports while loading its data. */
public enum DataLoadEvent {
    LOADING,
    SUCCESS,
    NO_DATA,
    NO_NET
}
