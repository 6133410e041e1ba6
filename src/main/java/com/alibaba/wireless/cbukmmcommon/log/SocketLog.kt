package com.alibaba.wireless.cbukmmcommon.log

/**
 * The log lines a developer asked to follow live (preference KLogOpenSocketLogFlag). The desktop
 * log tool that would take them over a socket is not part of the app: the lines go to the console
 * log under the tag "KLogSocket".
 */
object SocketLog {
    fun log(json: String) {
        Log.logi("KLogSocket", json)
    }
}
