package com.alibaba.lite.search.dx.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * DinamicX text node of the search result cards whose text comes as rich-text pieces: a list of
 * {"text": ...} objects (plain strings also count) shown one after another in a single text view.
 */
public class DXSearchResultRichTextViewWidgetNode extends DXTextViewWidgetNode {

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXSearchResultRichTextViewWidgetNode();
    }

    @Override
    protected void onSetListAttribute(long key, JSONArray value) {
        if (value == null) {
            super.onSetListAttribute(key, null);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            Object piece = value.get(i);
            if (piece instanceof JSONObject) {
                String t = ((JSONObject) piece).getString("text");
                if (t != null) {
                    text.append(t);
                }
            } else if (piece instanceof String) {
                text.append((String) piece);
            }
        }
        setText(text.toString());
    }
}
