package com.alibaba.lite.search.dx.widget.labellayout;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * DinamicX container of the search result cards that holds a row of label (tag) nodes.
 */
public class DXLabelLayoutWidgetNode extends DXLayout {

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXLabelLayoutWidgetNode();
    }
}
