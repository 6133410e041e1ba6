/*
 * Hosts an OfferBannerView built on the page's Activity and fed from the imageData object
 * attribute. Every render first posts an ImageRenderSuccessEvent on the default EventBus. It then
 * converts imageData into a MainImagerVM by a JSON round trip and hands it to the view.
 * Measurement and event binding are left entirely to the framework.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.OfferBannerView;
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import de.greenrobot.event.EventBus;

public class DXODBannerWidgetNode extends DXWidgetNode {


    public static final long DXODBANNER_ODBANNER = -4182819406041100815L;


    public static final long DXODBANNER_IMAGEDATA = 8842287321348604550L;
    private Object imageData;


    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXODBannerWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean bIncludeChildren) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXODBannerWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, bIncludeChildren);
        DXODBannerWidgetNode realOne = (DXODBannerWidgetNode) oldWidgetNode;
        this.imageData = realOne.imageData;
    }

    @Override
    protected View onCreateView(Context context) {

        // The view is built on the Activity resolved by getActivityContext, which may be null.
        return new OfferBannerView(getActivityContext(context));
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Posted on every render, before the view type check, so it fires even when the view is
        // not an OfferBannerView.
        EventBus.getDefault().post(new ImageRenderSuccessEvent());
        if (!(view instanceof OfferBannerView)) return;


        //json转vm
        String dataStr = JSON.toJSONString(imageData);

        // No null check follows: whatever parseObject returns, including null, is passed to
        // setData.
        MainImagerVM mainImagerVM = JSON.parseObject(dataStr, MainImagerVM.class);


        OfferBannerView offerBannerView = (OfferBannerView) view;

        offerBannerView.setData(mainImagerVM);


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
    protected void onSetObjAttribute(long index, Object value) {
        if (index == DXODBANNER_IMAGEDATA) {

            this.imageData = value;
        } else {
            super.onSetObjAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXODBannerWidgetNode();
        }
    }

    /**
     * Returns the context itself if it is an Activity, or unwraps a PageContext by one level. Any
     * other context yields null, and that null is what the view constructor receives.
     */
    private Activity getActivityContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof PageContext) {
            Context baseContext = ((PageContext) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }


        return null;
    }
}
