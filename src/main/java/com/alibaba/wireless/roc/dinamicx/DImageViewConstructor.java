package com.alibaba.wireless.roc.dinamicx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

/** Makes the view of an image in a Dinamic (v2) template. */
public class DImageViewConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String identifier, Context context, AttributeSet attributeSet) {
        return new ImageView(context);
    }
}
