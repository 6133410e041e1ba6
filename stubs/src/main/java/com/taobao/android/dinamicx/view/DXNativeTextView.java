// Stand-in for the DinamicX SDK: the text view DX text widgets render into.
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DXNativeTextView extends TextView {
    public DXNativeTextView(Context context) {
        super(context);
    }

    public DXNativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXNativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
