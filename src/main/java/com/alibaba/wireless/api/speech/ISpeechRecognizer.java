package com.alibaba.wireless.api.speech;

import com.alibaba.wireless.componentservice.component.IComponentService;

/**
 * Speech recognition service of the video-tool module, reached through the component router
 * (route "/divineVideoTool/speech_recognizer"). Pages hand it their bridge calls.
 */
public interface ISpeechRecognizer extends IComponentService {

    /**
     * Runs one bridge action ("startRecording", "endRecording", "speechRecognizerInit",
     * "speechRecognizerDestroy").
     *
     * @param actionName  the bridge action
     * @param params      the action's JSON parameters, may be null
     * @param callContext the caller's callback context (e.g. a WindVane WVCallBackContext)
     * @param wvObj       the calling web view, may be null
     * @return whether the call was taken
     */
    boolean execute(String actionName, String params, Object callContext, Object wvObj);
}
