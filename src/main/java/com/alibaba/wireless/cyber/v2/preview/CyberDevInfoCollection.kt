package com.alibaba.wireless.cyber.v2.preview

import java.util.LinkedList

object CyberDevInfoCollection {

    private val infos = LinkedList<CyberDevInfo>()

    fun add(stage: String, info: List<Pair<String, String>>) {
        add(CyberDevInfo(System.currentTimeMillis(), stage, info))
    }

    // Newest entries go first
    fun add(info: CyberDevInfo) {
        // Index 0 on a LinkedList is a constant-time head insertion.
        infos.add(0, info)
    }
}
