/*
 * Rebuilds a URI's query so the given key appears once, with the new value, after all other
 * parameters.
 */
package com.alibaba.lite.dialog.lightoff.utils

import android.net.Uri

object UriUtils {
    fun replaceQueryParameter(uri: Uri, key: String, value: String): Uri {
        val builder = uri.buildUpon()
        builder.clearQuery()
        for (name in uri.queryParameterNames) {
            if (name != key) {
                // getQueryParameter returns only the first value, so a repeated name collapses to
                // one entry.
                builder.appendQueryParameter(name, uri.getQueryParameter(name))
            }
        }
        builder.appendQueryParameter(key, value)
        return builder.build()
    }
}
