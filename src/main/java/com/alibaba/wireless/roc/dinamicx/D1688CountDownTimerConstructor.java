package com.alibaba.wireless.roc.dinamicx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

/** Makes the view of a count-down timer's text in a Dinamic (v2) template. */
public class D1688CountDownTimerConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String identifier, Context context, AttributeSet attributeSet) {
        return new TextView(context);
    }
}
