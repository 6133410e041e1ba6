// Stand-in for the DinamicX SDK: builds a widget node for a registered widget id.
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object tag);
}
