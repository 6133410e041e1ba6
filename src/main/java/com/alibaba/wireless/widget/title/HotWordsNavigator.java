package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The hot search words under a home title bar: one tag a word (the item's "word"), in a row; a
 * tap on a tag tells the OnTagClickListener its index and item.
 */
public class HotWordsNavigator extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int index, JSONObject item);
    }

    private OnTagClickListener mTagClickListener;

    public HotWordsNavigator(Context context) {
        this(context, null);
    }

    public HotWordsNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTagClickListener(OnTagClickListener listener) {
        mTagClickListener = listener;
    }

    /**
     * Shows the words from index start on (the ones before it are not tags), white on a festive
     * bar (white) or grey.
     */
    public void setWord(JSONArray words, int start, boolean white) {
        removeAllViews();
        if (words == null) {
            return;
        }
        for (int i = Math.max(start, 0); i < words.size(); i++) {
            final int index = i;
            final JSONObject item = words.getJSONObject(i);
            if (item == null) {
                continue;
            }
            TextView tag = new TextView(getContext());
            tag.setText(item.getString("word"));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setTextColor(white ? Color.WHITE : Color.parseColor("#666666"));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            tag.setPadding(padding, 0, padding, 0);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTagClickListener != null) {
                        mTagClickListener.onTagClick(index, item);
                    }
                }
            });
            addView(tag);
        }
    }
}
