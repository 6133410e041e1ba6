/*
 * A vertical layout that inflates the shared pop-up board layout into itself. It puts the title
 * and the tags text in place, hides the list part and labels the button. The caller attaches the
 * close action afterwards through setOnCloseListener.
 */
package com.alibaba.wireless.detail.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;

/** The delivery information sheet: the offer's delivery tags (joined with 、) and a close button. */
public class DeliverPopUpBoard extends LinearLayout {
    private final TextView close;

    public DeliverPopUpBoard(Context context, String tags) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.detail_pop_up_board, this, true);
        ((TextView) findViewById(R.id.pop_up_board_title)).setText("配送信息");
        TextView content = findViewById(R.id.pop_up_board_content);
        content.setText(tags);
        content.setVisibility(VISIBLE);
        // The shared layout also has a list area; this sheet uses only the text body.
        findViewById(R.id.pop_up_board_list).setVisibility(GONE);
        close = findViewById(R.id.pop_up_board_button);
        close.setText("关闭");
    }

    /**
     * Until this is called, the button does nothing, because the sheet never closes itself.
     */
    public void setOnCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
