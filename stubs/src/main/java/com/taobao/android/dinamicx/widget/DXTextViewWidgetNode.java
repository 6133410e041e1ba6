// Stand-in for the DinamicX SDK: text widget; keeps text, size and colour and renders them into a DXNativeTextView.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import com.taobao.android.dinamicx.view.DXNativeTextView;

public class DXTextViewWidgetNode extends DXWidgetNode {
    private CharSequence text;
    private float textSize;
    private int textColor = 0xFF000000;
    private int maxLines;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTextViewWidgetNode();
    }

    public CharSequence getText() { return text; }
    public void setText(CharSequence text) { this.text = text; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getMaxLines() { return maxLines; }
    public void setMaxLines(int maxLines) { this.maxLines = maxLines; }

    @Override
    protected View onCreateView(Context context) {
        return new DXNativeTextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
            tv.setTextColor(textColor);
            if (textSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (maxLines > 0) tv.setMaxLines(maxLines);
        }
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXTextViewWidgetNode) {
            DXTextViewWidgetNode o = (DXTextViewWidgetNode) widgetNode;
            text = o.text;
            textSize = o.textSize;
            textColor = o.textColor;
            maxLines = o.maxLines;
        }
    }
}
