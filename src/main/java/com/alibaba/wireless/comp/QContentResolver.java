package com.alibaba.wireless.comp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.wireless.core.util.Log;

/**
 * The app's one gate for content-provider queries (photos, videos): runs the query on the given
 * resolver and answers null instead of throwing when the provider refuses it (no permission,
 * unknown Uri, bad selection), so callers only need their usual null check.
 */
public final class QContentResolver {
    private static final String TAG = "QContentResolver";

    private QContentResolver() {
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        if (resolver == null || uri == null) {
            return null;
        }
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + uri + " failed", e);
            return null;
        }
    }
}
