/*
 * Connects WebView JavaScript calls to a speech recognizer. `execute` dispatches on the action
 * name, and `startRecording` asks for the RECORD_AUDIO permission; once it is granted, a
 * recognition session opens and its events go back through the same `WVCallBackContext`. Only one
 * `SpeechRecognizerWrapper` is held at a time, because each start or end shuts down and destroys
 * the previous one first. When the user is sent to the system settings screen, a lifecycle
 * observer on the top activity waits for the page to pause and resume. It then rechecks the
 * permission and either runs the start logic or reports failure.
 */
package com.alibaba.wireless.video.tool.practice.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.api.speech.ISpeechRecognizer;
import com.alibaba.wireless.permission.AcePermissionRequestCallback;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.video.tool.practice.common.intelligent.SpeechRecognizerWrapper;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.application.common.ApmManager;

/**
 * Instance fields carry the live session and the pending settings-page observer between calls, so
 * one instance serves one recognizer at a time.
 */
public class AliSpeechRecognizerImpl implements ISpeechRecognizer {
    /**
     * 路由path
     */
    public @interface Router{
        String PATH = "/divineVideoTool/speech_recognizer";
    }

    /**
     * Action names are compared with `equals` in `execute`; any name not listed here is ignored,
     * but `execute` still returns true.
     */
    private static final String START_RECORDING = "startRecording";
    private static final String END_RECORDING = "endRecording";
    private static final String SPEECH_RECOGNIZER_INIT = "speechRecognizerInit";
    private static final String SPEECH_RECOGNIZER_DESTROY = "speechRecognizerDestroy";
    /**
     * Passed to the permission task; it holds only the audio recording permission.
     */
    private String[] permissions = { Manifest.permission.RECORD_AUDIO };
    /**
     * Set by `onPause` only while the settings observer is registered, then read and cleared by
     * `onResume`, so the recheck runs only after the page has actually left the foreground and
     * come back.
     */
    private boolean go2PermissionSettingPage = false;

    /**
     * Non-null only while a session exists; `endRecording` and `destroyRecording` reset it to
     * null.
     */
    private SpeechRecognizerWrapper recognizerWrapper;
    /**
     * Added to the top activity only after the user is sent to settings. It is removed on the
     * recheck, on destroy, or when a newer one replaces it, so at most one is attached.
     */
    private LifecycleObserver recordPageLifeCycleObserver;

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean execute(String actionName, final String params, Object callContext, Object wvObj) {
        // Returns false when the context is not a WindVane callback context; every other case
        // returns true, unknown action names included.
        if (!(callContext instanceof WVCallBackContext)) {
            return false;
        }

        final WVCallBackContext wvCallBackContext = (WVCallBackContext) callContext;
        if (START_RECORDING.equals(actionName)) {
            startRecording(params, wvCallBackContext, wvObj);
        } else if (END_RECORDING.equals(actionName)) {
            endRecording(wvCallBackContext);
        } else if (SPEECH_RECOGNIZER_INIT.equals(actionName)) {
            // 初始化在startRecording时进行
        } else if (SPEECH_RECOGNIZER_DESTROY.equals(actionName)) {
        }

        return true;
    }

    /**
     * Installs the back-key listener at once, before the permission is known, and puts all session
     * setup in a Runnable that runs only if the permission ends up granted.
     */
    private void startRecording(final String params, final WVCallBackContext wvCallBackContext, Object wvObj) {
        if(wvObj instanceof AliWebView){
            final AliWebView webview = (AliWebView)wvObj;
            webview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // The first back press ends the session and then
                    // removes this listener.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        // 按下back键, 就结束录音
                        endRecording(wvCallBackContext);
                        // With the listener removed, a second back press does nothing until
                        // `startRecording` installs it again.
                        webview.setOnKeyListener(null);
                    }
                    // Returning false leaves the back key to the WebView's normal handling.
                    return false;
                }
            });
        }

        requestAudioRecordPermission(wvCallBackContext, new Runnable() {
            @Override
            public void run() {
                // Null or blank params, for example "   " whose trimmed length is 0, fail with
                // "init failed" before any session is touched.
                if (params == null || params.trim().length() <= 0) {
                    JSAPIUtil.callbackfail(wvCallBackContext, "init failed");
                    return;
                }

                JSONObject param = JSONObject.parseObject(params);
                // If parsing yields null, no session starts and no callback is sent.
                if (param != null) {
                    // Ends and destroys any running session first, so calling `startRecording`
                    // again never leaves two recognizers alive.
                    endRecording(wvCallBackContext);
                    recognizerWrapper = new SpeechRecognizerWrapper();
                    recognizerWrapper.doInit(param);

                    // newAI为"true"时直接把原始结果回调到js
                    final String finalNewAiYuanBao = param.containsKey("newAI") ? param.getString("newAI") : "";

                    // The raw params string, not the parsed object, is handed to the session
                    // setup; the parsed object feeds `doInit` and the newAI flag.
                    recognizerWrapper.stepUpRecognizerSession(params, new SpeechRecognizerWrapper.RecognizerCallback() {
                        // With params {"newAI":"true"}, errors go to `error()` and events to
                        // `success()` as raw strings. With any other value or no key, errors use
                        // `callbackfail` and event results are parsed as JSON and sent with
                        // keep-alive.
                        final String newAiYuanBao = finalNewAiYuanBao;
                        @Override
                        public void onException(String errorMsg) {
                            if ("true".equals(newAiYuanBao)){
                                // 新ai错误回调到js
                                wvCallBackContext.error(errorMsg);
                                return;
                            }

                            JSAPIUtil.callbackfail(wvCallBackContext, errorMsg);
                        }

                        @Override
                        public void onEventCall(String s, String result) {
                            try {
                                if ("true".equals(newAiYuanBao)){
                                    // 新ai event回调到js
                                    wvCallBackContext.success(result);
                                    return;
                                }

                                // Unlike the newAI branch, the result must be parseable JSON here;
                                // a parse failure is caught and that event is dropped without any
                                // callback.
                                JSONObject data = JSONObject.parseObject(result);
                                JSAPIUtil.callbackSuccessAndKeepAlive(wvCallBackContext, data);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when no session exists; otherwise it destroys the session and clears the field,
     * so a second call is a no-op.
     */
    private void destroyRecording() {
        if (recognizerWrapper != null) {
            recognizerWrapper.doDestroy();
            recognizerWrapper = null;
        }
    }


    /**
     * Shuts the session down before `destroyRecording` releases it. With no session it does
     * nothing, which lets `startRecording` and the back-key listener call it unconditionally.
     */
    private void endRecording(final WVCallBackContext wvCallBackContext) {
        if(recognizerWrapper != null){
            recognizerWrapper.shutDownSpeechSession();
            // 结束会话后直接销毁
            destroyRecording();
        }
    }

    private void requestAudioRecordPermission(final WVCallBackContext wvCallBackContext, final Runnable grantedRunnable) {
        // The permission task is built on the current top activity. When that is null or
        // finishing, the failure is posted through `Handler_` and no request is made.
        final Activity activity = ApmManager.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    JSAPIUtil.callbackfail(wvCallBackContext, "No audio record permission!");
                }
            });
            return;
        }

        // 申请录音权限
        PermissionHelper.buildPermissionTask(activity, permissions)
                .setDescStr("“示例应用”想申请设置录音权限")
                .setCancellable(true)
                .setAcePermissionRequestCallback(new AcePermissionRequestCallback() {
                    @Override
                    public void onPermissionSuccess(String permission) {
                        // Success, failure and cancel all reach JavaScript through runnables
                        // posted to `Handler_`, never by calling back directly from the permission
                        // callback.
                        Handler_.getInstance().post(grantedRunnable);
                    }

                    @Override
                    public void onPermissionFail(String permission) {
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                JSAPIUtil.callbackfail(wvCallBackContext, "No audio record permission!");
                            }
                        });
                    }

                    @Override
                    public void onPermissionCancel(String permission) {
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                JSAPIUtil.callbackfail(wvCallBackContext, "No audio record permission!");
                            }
                        });
                    }

                    @Override
                    public void onPermissionGo2Setting(String permission) {
                        // Only a `ComponentActivity` gives the lifecycle used below; otherwise the
                        // request ends with no callback to JavaScript.
                        if (activity == null || !(activity instanceof androidx.core.app.ComponentActivity)) {
                            return;
                        }
                        // A finishing activity will not come back, so any earlier observer is
                        // removed and none is added.
                        if (activity.isFinishing()) {
                            if (recordPageLifeCycleObserver != null) {
                                ((androidx.core.app.ComponentActivity)activity).getLifecycle().removeObserver(recordPageLifeCycleObserver);
                                recordPageLifeCycleObserver = null;
                            }

                            return;
                        }

                        // Replaces an observer left over from an earlier settings trip, so only
                        // one recheck can fire.
                        if (recordPageLifeCycleObserver != null) {
                            ((androidx.core.app.ComponentActivity)activity).getLifecycle().removeObserver(recordPageLifeCycleObserver);
                            recordPageLifeCycleObserver = null;
                        }

                        recordPageLifeCycleObserver = new DefaultLifecycleObserver(){
                            @Override
                            public void onResume(@NonNull LifecycleOwner owner) {
                                // An androidx observer added to an already resumed activity
                                // receives `onResume` straight away; that first call is ignored
                                // because the flag is still false until `onPause` runs.
                                if (go2PermissionSettingPage) {
                                    if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                                        // 有录音权限
                                        Handler_.getInstance().post(grantedRunnable);
                                    } else {
                                        Handler_.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSAPIUtil.callbackfail(wvCallBackContext, "No audio record permission!");
                                            }
                                        });
                                    }
                                    // Resetting the flag and removing the observer make the
                                    // recheck happen once per settings trip.
                                    go2PermissionSettingPage = false;

                                    if (recordPageLifeCycleObserver != null) {
                                        ((androidx.core.app.ComponentActivity)activity).getLifecycle().removeObserver(recordPageLifeCycleObserver);
                                        recordPageLifeCycleObserver = null;
                                    }
                                }
                            }

                            @Override
                            public void onPause(@NonNull LifecycleOwner owner) {
                                // Marks that the page has left the foreground, which is the signal
                                // `onResume` waits for before rechecking.
                                if (recordPageLifeCycleObserver != null) {
                                    go2PermissionSettingPage = true;
                                }
                            }

                            @Override
                            public void onDestroy(@NonNull LifecycleOwner owner) {
                                // If the activity is destroyed before it resumes, the observer is
                                // dropped; `grantedRunnable` never runs and no failure is
                                // reported.
                                if (recordPageLifeCycleObserver != null) {
                                    ((androidx.core.app.ComponentActivity)activity).getLifecycle().removeObserver(recordPageLifeCycleObserver);
                                    recordPageLifeCycleObserver = null;
                                }
                            }
                        };
                        ((androidx.core.app.ComponentActivity)activity).getLifecycle().addObserver(recordPageLifeCycleObserver);
                    }

                    @Override
                    public void onPermissionDisable(String permission) {
                        // Sends the user toward the settings screen with a message that recording
                        // access is required; no JavaScript callback is made from this branch.
                        PermissionHelper.requestPermissionViaSettingScreen(activity, "当前功能需要获取录音权限，需要去设置中打开", true, false);
                    }
                })
                .execute();
    }
}
