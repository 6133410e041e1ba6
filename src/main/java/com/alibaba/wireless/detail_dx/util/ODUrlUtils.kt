/*
 * Parses and rebuilds URLs with android.net.Uri. appendQuery merges new query pairs into a URL's
 * existing ones, using getQueryMap to read them, and keeps the part from the first '#' unchanged.
 * Other helpers extract scheme, host and path, or a single parameter.
 */
package com.alibaba.wireless.detail_dx.util

import android.net.Uri

object ODUrlUtils {

    @JvmStatic
    fun appendQuery(url: String?, forceReplace: Boolean = false, vararg queryPairs: Pair<String, String>): String? {
        // The vararg pairs become a map; a repeated key keeps its last value.
        return appendQuery(url, queryPairs.toMap(), forceReplace)
    }

    @JvmStatic
    fun appendQuery(
        url: String?,
        appendedParams: Map<String, String>,
        forceReplace: Boolean = false
    ): String? {
        if (url == null || "" == url) return url
        // The raw text from the first '#' on, including the '#', is reattached after rebuilding,
        // so the fragment is never re-encoded.
        val weexInnerHref: String = url.indexOf("#").takeIf {
            it > -1
        }?.let { url.substring(it) }.orEmpty()
        val originParams = getQueryMap(url).toMutableMap()
        val realParams: Map<String, String> =
            if (forceReplace) originParams + appendedParams else appendedParams + originParams
        val builder = Uri.parse(url).buildUpon()
        // All parameters are rewritten from the merged map, so their order follows that map rather
        // than the input URL.
        builder.clearQuery()
        builder.fragment(null)
        realParams.forEach {
            builder.appendQueryParameter(it.key, it.value)
        }
        val newUrl = builder.toString().trim()
        return newUrl + weexInnerHref
    }

    @JvmStatic
    fun getQueryMap(url: String?): Map<String, String> {
        return if (url.isNullOrBlank()) HashMap()
        else try {
            val uri = Uri.parse(url)
            getQueryMap(uri)
        } catch (e: Exception) {
            HashMap()
        }
    }

    @JvmStatic
    fun getQueryMap(uri: Uri): Map<String, String> {
        val map = HashMap<String, String>()
        // A repeated parameter name keeps only the first value returned by getQueryParameter.
        uri.queryParameterNames.forEach { key ->
            uri.getQueryParameter(key)?.let { value -> map[key] = value }
        }
        return map
    }

    @JvmStatic
    fun getHostPath(url: String?): String? {
        if (url == null || "" == url) return url
        val uri = Uri.parse(url)
        return "${uri.scheme}://${uri.host}${uri.path?.trim()}"
    }

    @JvmStatic
    fun getQueryParam(url: String?, paramName: String?): String? {
        // Null or empty input returns null without parsing.
        if (url == null || "" == url || paramName == null) return null
        val uri = Uri.parse(url)
        return uri.getQueryParameter(paramName)
    }
}
