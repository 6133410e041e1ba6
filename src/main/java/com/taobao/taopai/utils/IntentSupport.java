/*
 * Reads a serializable Intent extra and returns it only when it has the requested type.
 */
package com.taobao.taopai.utils;

import android.content.Intent;

import java.io.Serializable;

public class IntentSupport {

    static public <T extends Serializable> T getSerializableExtra(Intent intent,
                                                                  String name,
                                                                  Class<T> type) {
        Serializable serializable = intent.getSerializableExtra(name);
        // A missing extra and one of another type both yield null instead of a ClassCastException.
        return type.isInstance(serializable) ? type.cast(serializable) : null;
    }
}
