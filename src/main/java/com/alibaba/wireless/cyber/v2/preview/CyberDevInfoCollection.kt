/*
 * Keeps a process-wide, unbounded in-memory log of developer info entries, newest first. Every
 * read and write locks on the object. Each getter returns a fresh LinkedList copy, so callers can
 * iterate it without holding the lock. The filtered views pick entries by title prefix or suffix.
 */
package com.alibaba.wireless.cyber.v2.preview

import java.util.LinkedList

object CyberDevInfoCollection {

    private val infos = LinkedList<CyberDevInfo>()

    /** Every entry, newest first. */
    val devInfo: LinkedList<CyberDevInfo>
        @Synchronized get() = LinkedList(infos)

    /** Template pre-download and pre-render entries. */
    val presetTemplate: LinkedList<CyberDevInfo>
        @Synchronized get() = infos.filterTo(LinkedList()) { it.title.startsWith("模板预") }

    /** Template download entries. */
    val downloadTemplate: LinkedList<CyberDevInfo>
        @Synchronized get() = infos.filterTo(LinkedList()) { it.title.startsWith("模板下载") }

    /** Native component registrations. */
    val nativeComponent: LinkedList<CyberDevInfo>
        @Synchronized get() = infos.filterTo(LinkedList()) { it.title.endsWith("Native组件") }

    fun add(stage: String, info: List<Pair<String, String>>) {
        // The entry is stamped with the current wall-clock milliseconds, and the stage becomes its
        // title.
        add(CyberDevInfo(System.currentTimeMillis(), stage, info))
    }

    // Newest entries go first
    @Synchronized
    fun add(info: CyberDevInfo) {
        // Inserting at index 0 keeps the newest entry first, which is cheap on a LinkedList.
        infos.add(0, info)
    }
}
