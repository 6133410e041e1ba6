package com.alibaba.lite.voice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Voice input indicator that stands in place of a page's voice button while the user speaks.
 * It reports to its listener: each newly recognised piece of text through
 * {@link OnAIResultListener#onAIResultStream(String)}, and the end of the session through
 * {@link OnAIResultListener#onAIResult(String, String)} with "speech" (finished speaking).
 *
 * This build has no speech engine (as with the assistant's VoiceResultHaflViewV2): recognised text
 * reaches the view through {@link #onSpeechText(String)} and {@link #onSpeechFinish()}.
 */
public class NextVoiceView extends FrameLayout {

    public interface OnAIResultListener {
        /** type: "speech" (finished speaking), "input" (back to typing) or "close". */
        void onAIResult(String type, String voiceText);

        /** The newly recognised text since the previous call. */
        void onAIResultStream(String voiceText);
    }

    private OnAIResultListener mListener;
    private final TextView mStateText;
    private final StringBuilder mRecognised = new StringBuilder();
    private boolean mListening;
    private boolean mTouchMode;

    public NextVoiceView(Context context) {
        this(context, null);
    }

    public NextVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NextVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStateText = new TextView(context);
        mStateText.setTextSize(12);
        mStateText.setTextColor(Color.parseColor("#666666"));
        mStateText.setGravity(Gravity.CENTER);
        addView(mStateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setVoiceListener(OnAIResultListener listener) {
        this.mListener = listener;
    }

    /** Starts listening for a new utterance; touchMode is true while the user holds the button. */
    public void initSpeech(boolean touchMode) {
        mTouchMode = touchMode;
        mListening = true;
        mRecognised.setLength(0);
        mStateText.setText(touchMode ? "松开结束" : "正在聆听…");
    }

    public boolean isListening() {
        return mListening;
    }

    /** A recognised piece of text; passed on while listening. */
    public void onSpeechText(String text) {
        if (!mListening || text == null || text.isEmpty()) {
            return;
        }
        mRecognised.append(text);
        if (mListener != null) {
            mListener.onAIResultStream(text);
        }
    }

    /** The speaker finished: the session ends as "speech" with everything recognised. */
    public void onSpeechFinish() {
        if (!mListening) {
            return;
        }
        mListening = false;
        if (mListener != null) {
            mListener.onAIResult("speech", mRecognised.toString());
        }
    }

    /** Stops listening without reporting; the reason is shown until the view is released. */
    public void stopSpeechCallBackText(String reason) {
        mListening = false;
        mStateText.setText(reason == null ? "" : reason);
    }

    /** Drops the current utterance; with close the view also hides. */
    public void releaseSpeechInfo(boolean close) {
        mListening = false;
        mTouchMode = false;
        mRecognised.setLength(0);
        mStateText.setText("");
        if (close) {
            setVisibility(GONE);
        }
    }
}
