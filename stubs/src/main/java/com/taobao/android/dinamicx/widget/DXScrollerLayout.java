// Stand-in for the DinamicX SDK: scrolling layout widget; keeps its content offset.
package com.taobao.android.dinamicx.widget;

public class DXScrollerLayout extends DXLayout {
    private int contentOffset;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXScrollerLayout();
    }

    public int getContentOffset() { return contentOffset; }
    public void setContentOffset(int contentOffset) { this.contentOffset = contentOffset; }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXScrollerLayout) this.contentOffset = ((DXScrollerLayout) widgetNode).contentOffset;
    }
}
