package com.alibaba.wireless.roc.event;

import java.util.List;

/** Reads the arguments a Dinamic (v2) template passes with an event: a list of strings. */
final class DinamicEventArgs {
    private DinamicEventArgs() {
    }

    /** The argument at index, or null when the template passed fewer (or no list). */
    static String get(Object fields, int index) {
        if (fields instanceof List && ((List<?>) fields).size() > index) {
            Object value = ((List<?>) fields).get(index);
            return value == null ? null : String.valueOf(value);
        }
        return null;
    }
}
