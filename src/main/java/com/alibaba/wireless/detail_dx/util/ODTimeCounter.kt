/*
 * Keeps named stopwatches per thread, so traces started on one thread are invisible on another.
 * Each map entry holds a start timestamp while running, or elapsed milliseconds while paused.
 */
package com.alibaba.wireless.detail_dx.util

object ODTimeCounter {

    private val tracesLocal = object : ThreadLocal<LinkedHashMap<String, Long>>() {
        override fun initialValue(): LinkedHashMap<String, Long> {
            return LinkedHashMap()
        }
    }

    fun start(traceName: String): Long {
        val record = tracesLocal.get()
        // Starting a trace that already exists returns the stored value unchanged, which may be a
        // paused duration, not a timestamp.
        record?.get(traceName)?.let { return it }
        val start = System.currentTimeMillis()
        record?.set(traceName, start)
        return start
    }

    fun pause(traceName: String): Long {
        val record = tracesLocal.get()
        return record?.get(traceName)?.let { start ->
            val pausedTime = System.currentTimeMillis() - start
            // Example: started at 1000 and paused at 1300, the entry becomes 300.
            record[traceName] = pausedTime
            pausedTime
        } ?: 0
    }

    fun resume(traceName: String): Long {
        val record = tracesLocal.get()
        val lastDuration = record?.get(traceName) ?: 0
        // Continuing the example, resuming at 2000 stores 1700, so ending at 2100 returns 400,
        // excluding the paused time.
        val startTime = System.currentTimeMillis() - lastDuration
        record?.set(traceName, startTime)
        return startTime
    }

    fun end(traceName: String): Long {
        val end = System.currentTimeMillis()
        val record = tracesLocal.get()
        return record?.get(traceName)?.let { start ->
            record.remove(traceName)
            // The entry is removed, so a second end for the same name returns 0.
            end - start
        } ?: 0L
    }

}
