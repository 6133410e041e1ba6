// Stand-in for the Taopai image SDK's check mark: empty when unchecked, the photo's place in the
// choice when checked.
package com.taobao.taopai.business.image.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CheckableView extends TextView {
    private boolean checked;

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (!checked) {
            setText("");
        }
        setSelected(checked);
    }

    public void setNumber(int number) {
        setChecked(true);
        setText(String.valueOf(number));
    }

    public void setNumberWithAnimation(int number) {
        setNumber(number);
    }
}
