package com.alibaba.wireless.db;

/** A misuse of the app database layer, e.g. registering an invalid or duplicate table. */
public class DBException extends RuntimeException {

    public DBException(String message) {
        super(message);
    }
}
