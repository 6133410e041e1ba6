// Stand-in for the DinamicX SDK: frame layout widget; renders into a DXNativeFrameLayout.
package com.taobao.android.dinamicx.widget;

public class DXFrameLayoutWidgetNode extends DXLayout {
    @Override
    public DXWidgetNode build(Object tag) {
        return new DXFrameLayoutWidgetNode();
    }
}
