/*
 * Turns a template widget node into a vertically scrolling marquee. onSetListAttribute stores the
 * list attribute whose id matches the scroll-list id, and onClone shares it with clones. On
 * render, each entry is converted through JSON into an ItemModel and handed to a
 * TitleMarqueeAdapter. That adapter is installed on the MarqueeTimerContainer that onCreateView
 * creates, and the container's timer is then restarted with a 3000 ms period.
 */
package com.alibaba.wireless.detail_ng.components.circulation;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DXAMOfferDetailCirculationViewWidgetNode extends DXWidgetNode {

    /**
     * Factory for fresh, empty nodes; the tag argument is ignored.
     */
    public static class Builder implements IDXBuilderWidgetNode{
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXAMOfferDetailCirculationViewWidgetNode();
        }
    }

    public static final long DXAMOFFERDETAILCIRCULATIONVIEW_AMOFFERDETAILCIRCULATIONVIEW = -701332810196236025L;
    /**
     * Attribute id that onSetListAttribute compares against to route the list value into
     * scrollList.
     */
    public static final long DXAMOFFERDETAILCIRCULATIONVIEW_SCROLLLIST = 5099975892635880501L;

    /**
     * Raw list attribute, null until set; clones receive the same array reference, not a copy.
     */
    private JSONArray scrollList;


    @Override
    public DXWidgetNode build(Object tag){
        return new DXAMOfferDetailCirculationViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode src, boolean isClone) {
        // A null or foreign source returns early, so even the base fields are left uncopied.
        if (src == null || !(src instanceof DXAMOfferDetailCirculationViewWidgetNode)) {
            return;
        }
        super.onClone(src, isClone);
        this.scrollList = ((DXAMOfferDetailCirculationViewWidgetNode)src).scrollList;
    }

    @Override
    protected View onCreateView(Context context) {
        return new MarqueeTimerContainer(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof MarqueeTimerContainer) {
            try {
                MarqueeTimerContainer marqueeTimerContainer = (MarqueeTimerContainer)view;
                // Reuses the adapter already on the view, so a re-render replaces its data; a new
                // TitleMarqueeAdapter is made only when the view has none yet.
                MarqueeAdapter aadpter = marqueeTimerContainer.getAadpter() == null ? new TitleMarqueeAdapter() : marqueeTimerContainer.getAadpter();
                // A missing or empty list leaves the view untouched, so it keeps whatever it
                // showed before.
                if (scrollList != null && scrollList.size() > 0) {
                    List<ItemModel> data = new ArrayList<>();
                    for (Object object : scrollList) {
                        // Each element is serialized and parsed back, so any JSON value becomes an
                        // ItemModel; a list of 3 objects yields 3 models in the same order.
                        ItemModel model = JSON.parseObject(JSON.toJSONString(object), ItemModel.class);
                        data.add(model);
                    }
                    ((TitleMarqueeAdapter)aadpter).setData(data);
                    marqueeTimerContainer.setMarqueeAdapter(aadpter);
                    // Must follow setMarqueeAdapter, which installs the view factory that onTicket
                    // relies on. It also overrides any period taken from the adapter, resets the
                    // index to 0 and shows the first item at once.
                    marqueeTimerContainer.setTimeInterval(3000);
                }
            } catch (Exception e) {
                // Any parse or setup failure is only printed, and rendering goes on with the view
                // as it is.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {

        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSetListAttribute(long index, JSONArray value) {
        if (index == DXAMOFFERDETAILCIRCULATIONVIEW_SCROLLLIST) {
            this.scrollList = value;
        } else {
            super.onSetListAttribute(index, value);
        }
    }

}
