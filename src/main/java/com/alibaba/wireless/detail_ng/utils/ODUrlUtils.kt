/*
 * Provides helpers over android.net.Uri for merging query parameters into a URL and for reading
 * its host, path and query values. appendQuery cuts off any fragment, merges the existing query
 * map with the new parameters, rebuilds the query, and reattaches the fragment text unchanged. The
 * vararg overload first collects its pairs into an ordered map.
 */
package com.alibaba.wireless.detail_ng.utils

import android.net.Uri

object ODUrlUtils {

    /**
     * 	给 url 追加参数。参数冲突时默认保留原 url 里的参数，forceReplace 为 true 时用 appendedParams 覆盖
     */

    @JvmStatic
    fun appendQuery(url: String?, appendedParams: Map<String, String>, forceReplace: Boolean = false): String? {
        // A null or empty URL is returned as it came.
        if (url == null || "" == url) return url

        var postString = ""
        val hashIndex = url.indexOf("#")
        // Everything from the first '#' is kept verbatim and appended after rebuilding, because
        // the builder's fragment is cleared.
        if (hashIndex > -1) {
            val hash = url.substring(hashIndex)
            postString = hash
        }

        //1.原有param
        val original = getQueryMap(url).toMutableMap()

        //2.合并原有param和appendedParams
        val queryParams = original
                .let { if (forceReplace) it + appendedParams else appendedParams + it }//两个参数互斥时，appendedParams要不要覆盖原有

        //3.拼接
        val newUri = Uri.parse(url)
        // With Kotlin map plus, the right operand wins on duplicate keys. For an existing a=1 and
        // appended a=2, the result keeps a=1 by default and a=2 with forceReplace.
        val builder = newUri.buildUpon().clearQuery().fragment(null)
        queryParams.forEach {
            builder.appendQueryParameter(it.key, it.value)
        }

        return builder.toString().trim() + postString
    }

    @JvmStatic
    fun appendQuery(url: String?, forceReplace: Boolean = false, vararg queryPairs: Pair<String, String>): String? {
        val param = linkedMapOf<String, String>()
        queryPairs.forEach {
            // A later pair with the same key overwrites an earlier one.
            param[it.first] = it.second
        }
        return appendQuery(url, param, forceReplace)
    }


    @JvmStatic
    fun getQueryMap(url: String?): Map<String, String> {
        try {
            // A blank URL, or one whose parsing throws, gives an empty map.
            return if (url.isNullOrBlank()) hashMapOf()
            else getQueryMap(Uri.parse(url))
        } catch (e: Exception) {
            return hashMapOf()
        }
    }

    @JvmStatic
    fun getQueryMap(uri: Uri): Map<String, String> {
        return hashMapOf<String, String>().also { m ->
            uri.queryParameterNames.forEach {
                // getQueryParameter returns only the first decoded value of a key, so repeated
                // keys collapse to that value.
                uri.getQueryParameter(it)?.let { value ->
                    m[it] = value
                }
            }
        }
    }

    @JvmStatic
    fun getHostPath(url: String?): String? {
        return if (url == null || "" == url) url
        else {
            val uri = Uri.parse(url)
            "${uri.scheme}://${uri.host}${uri.path?.trim()}"
        }
    }

    @JvmStatic
    fun getQueryParam(url: String?, paramName: String?): String? {
        if (url == null || "" == url || paramName == null) return null
        val uri = Uri.parse(url)
        // Returns the decoded first value of the parameter, or null when it is absent.
        return uri.getQueryParameter(paramName)
    }
}
