/*
 * Holds the application context for code that lacks a Context; init must run before getContext.
 */
package com.next.next1688biz

import android.content.Context

object AppContextHolder {
    private lateinit var appContext: Context
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context = appContext
}
