package com.alibaba.wireless.yuanbao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Half-screen voice input panel of the AI assistant. It shows what was recognised so far and
 * reports to its listener: "speech" with the final text, "input" when the user switches to
 * typing, "close" when the panel is dismissed by a tap outside its buttons.
 *
 * This build has no speech engine; recognised text reaches the panel through
 * {@link #onSpeechText(String)} and {@link #onSpeechFinish(String)}.
 */
public class VoiceResultHaflViewV2 extends FrameLayout {

    public interface OnAIResultListener {
        void onAIResult(String type, String callBackText);
    }

    private OnAIResultListener mListener;
    private final TextView mResultText;
    private final TextView mInputButton;
    private boolean mTouchMode;
    private boolean mStreaming;

    public VoiceResultHaflViewV2(Context context) {
        this(context, null);
    }

    public VoiceResultHaflViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceResultHaflViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        mResultText = new TextView(context);
        mResultText.setTextSize(16);
        mResultText.setTextColor(Color.parseColor("#222222"));
        panel.addView(mResultText);
        mInputButton = new TextView(context);
        mInputButton.setText("键盘输入");
        mInputButton.setPadding(0, pad, 0, 0);
        mInputButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener("input", null);
            }
        });
        panel.addView(mInputButton);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A tap outside the panel closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener("close", null);
            }
        });
        panel.setClickable(true);
    }

    public void setVoiceListener(OnAIResultListener listener) {
        this.mListener = listener;
    }

    /**
     * Opens the panel for a new utterance; touchMode is true while the user holds the voice
     * button.
     */
    public void initSpeech(boolean touchMode) {
        this.mTouchMode = touchMode;
        mResultText.setText(touchMode ? "松开发送" : "请说话…");
        setVisibility(VISIBLE);
    }

    public boolean isTouchMode() {
        return mTouchMode;
    }

    /** Partial recognition result. */
    public void onSpeechText(String text) {
        mResultText.setText(text == null ? "" : text);
    }

    /** Final recognition result; reported as "speech". */
    public void onSpeechFinish(String text) {
        onSpeechText(text);
        notifyListener("speech", mStreaming ? null : text);
    }

    public CharSequence getResultText() {
        return mResultText.getText();
    }

    /**
     * While an answer streams in, a finished utterance is not sent: the panel shows that it has
     * to wait.
     */
    public void setStreamRequestStatus(boolean streaming) {
        this.mStreaming = streaming;
        if (streaming && getVisibility() == VISIBLE) {
            mResultText.setText("正在回答中…");
        }
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    /**
     * Drops the current utterance; with close the panel also hides.
     */
    public void releaseSpeechInfo(boolean close) {
        mResultText.setText("");
        mTouchMode = false;
        if (close) {
            setVisibility(GONE);
        }
    }

    private void notifyListener(String type, String text) {
        if (mListener != null) {
            mListener.onAIResult(type, text);
        }
    }
}
