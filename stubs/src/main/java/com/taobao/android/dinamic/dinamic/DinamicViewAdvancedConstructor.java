// Stand-in for the Dinamic (v2) SDK: makes the view of one template element type.
package com.taobao.android.dinamic.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class DinamicViewAdvancedConstructor {
    public abstract View initializeView(String identifier, Context context, AttributeSet attributeSet);
}
