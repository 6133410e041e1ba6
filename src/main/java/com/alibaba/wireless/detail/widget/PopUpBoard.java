/*
 * Inflates one layout holding a title, a list and a button into this vertical LinearLayout. The
 * setters pass text, an adapter or a click listener straight to those three views. They can be
 * called in any order after construction, and none of them resets another.
 */
package com.alibaba.wireless.detail.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.lite.R;

/** The content of a PopUpView sheet: a title, the adapter's rows and one button. */
public class PopUpBoard extends LinearLayout {
    private final TextView title;
    private final ListView list;
    private final TextView button;

    public PopUpBoard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is attached to this view, which is why the findViewById calls below can find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.detail_pop_up_board, this, true);
        title = findViewById(R.id.pop_up_board_title);
        list = findViewById(R.id.pop_up_board_list);
        button = findViewById(R.id.pop_up_board_button);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setAdapter(BaseAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
