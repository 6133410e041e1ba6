// Stand-in for the DinamicX SDK: a widget node that holds children and makes layout params for them.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.taobao.android.dinamicx.model.DXLayoutParamAttribute;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;

public class DXLayout extends DXWidgetNode {
    @Override
    public DXWidgetNode build(Object tag) {
        return new DXLayout();
    }

    @Override
    protected View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }

    public ViewGroup.LayoutParams generateLayoutParams(DXLayoutParamAttribute attribute) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(attribute.widthAttr, attribute.heightAttr);
        lp.gravity = attribute.layoutGravityAttr;
        return lp;
    }

    public ViewGroup.LayoutParams generateLayoutParams(DXLayoutParamAttribute attribute, ViewGroup.LayoutParams params) {
        if (params == null) return generateLayoutParams(attribute);
        params.width = attribute.widthAttr;
        params.height = attribute.heightAttr;
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = attribute.layoutGravityAttr;
        }
        return params;
    }
}
