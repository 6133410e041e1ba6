/*
 * Carries a voice-recording action, such as start or stop, with an optional String callback.
 */
package com.alibaba.lite.event

class VoiceRecordEvent(
    val action: String,
    val callback: ((String) -> Unit)? = null
) {
    companion object {
        const val ACTION_START = "start"
        const val ACTION_STOP = "stop"
    }
}
