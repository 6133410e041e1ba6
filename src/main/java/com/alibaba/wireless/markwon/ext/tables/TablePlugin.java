package com.alibaba.wireless.markwon.ext.tables;

import android.content.Context;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonPlugin;

/** GitHub-style tables for {@link com.alibaba.wireless.markwon.Markwon}, themed from the context. */
public final class TablePlugin {

    private TablePlugin() {
    }

    public static MarkwonPlugin create(@NonNull Context context) {
        return io.noties.markwon.ext.tables.TablePlugin.create(context);
    }
}
