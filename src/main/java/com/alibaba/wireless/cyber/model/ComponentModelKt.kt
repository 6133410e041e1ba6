@file:JvmName("ComponentModelKt")

package com.alibaba.wireless.cyber.model

/**
 * A single shared instance with var fields; changing it would change every model still holding it.
 */
val DEFAULT_INDEX = Indexes(0, 0, 0)

/**
 * protocolIndex 1 means ordered after protocol 0.
 */
val EXTRA_INDEX = Indexes(1, 0, 0)
