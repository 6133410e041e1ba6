package com.alibaba.wireless.data;

/** Checks one field value of parsed data; problems go to the given error callback. */
public interface IDataCheck {

    /** Receives what a check found wrong. */
    interface CheckError {
        void onError(CheckException exception);
    }

    /** Returns the value to use (possibly converted), reporting problems to onerror. */
    Object getCheckData(Object value, CheckError onerror);
}
