// Stand-in for the DinamicX SDK: off-screen text view used by text widgets to measure text.
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.TextView;

public class DXMeasuredTextView extends TextView {
    private final long initThreadId;

    public DXMeasuredTextView(Context context) {
        super(context);
        initThreadId = Thread.currentThread().getId();
    }

    public long getInitThreadId() {
        return initThreadId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
