package com.alibaba.lite.voice

/**
 * Callbacks a page gives VoiceInputManager to follow a voice input session. Every callback has an
 * empty default, so a page overrides only the ones it cares about.
 */
interface IVoiceInputHandler {

    /** The user tapped the voice button and recognition started. */
    fun onVoiceStart() {}

    /** The final recognised text of the session. */
    fun onVoiceResult(result: String) {}

    /** Recognition failed with this message. */
    fun onVoiceError(errorMsg: String) {}

    /** The session ended (closed, finished speaking, or stopped by hand). */
    fun onVoiceEnd() {}

    /** The text recognised so far, growing while the user speaks. */
    fun onVoiceStream(partialText: String) {}
}
