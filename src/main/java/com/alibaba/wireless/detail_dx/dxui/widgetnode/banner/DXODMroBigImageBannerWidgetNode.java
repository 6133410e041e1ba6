/*
 * Renders a DinamicX widget node as an OfferBannerViewV2 of offer images. The template hands raw
 * image data in through onSetObjAttribute. onRenderView converts that data into a MainImagerVM,
 * gives it to the view and posts an ImageRenderSuccessEvent on the default EventBus. onMeasure
 * sizes the node from the runtime context data rather than from the view's content. onClone
 * carries the image data across when the framework copies nodes.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.OfferBannerViewV2;
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import de.greenrobot.event.EventBus;

public class DXODMroBigImageBannerWidgetNode extends DXWidgetNode {

    public static final long DXODMROBIGIMAGEBANNER_ODMROBIGIMAGEBANNER = -6543677766425836513L;
    public static final long DXODMROBIGIMAGEBANNER_IMAGEDATA = 8842287321348604550L;
    /**
     * Raw attribute value of no fixed type; it is converted into a MainImagerVM only at render
     * time.
     */
    private Object imageData;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXODMroBigImageBannerWidgetNode();
    }


    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isClone) {
        // Cloning from a node of another type is ignored, so neither the base state nor imageData
        // is copied.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXODMroBigImageBannerWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isClone);
        DXODMroBigImageBannerWidgetNode od = (DXODMroBigImageBannerWidgetNode) dxWidgetNode;
        // The source node's data reference is shared, not copied.
        this.imageData = od.imageData;
    }

    @Override
    protected View onCreateView(Context context) {
        // The view receives the Activity behind the context, or null when none can be found.
        return new OfferBannerViewV2(getActivityContext(context));
    }


    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof OfferBannerViewV2) {
            OfferBannerViewV2 offerBannerView = (OfferBannerViewV2) view;
            // Writing imageData to a JSON string and parsing it back turns whatever it holds, for
            // example a JSONObject, into a typed MainImagerVM. Because fastjson fills the model
            // through its setters, setOfferImgList's empty check and nine-image cap apply here.
            MainImagerVM m = JSON.parseObject(JSON.toJSONString(imageData), MainImagerVM.class);
            offerBannerView.setData(m);
            // Posted on every render of a banner view, not only the first.
            EventBus.getDefault().post(new ImageRenderSuccessEvent());
        }

    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flags come from two levels: isMenuModel from the top-level context object, and
        // iswlImage and skuImages from its nested data object.
        JSONObject contexts = this.getDXRuntimeContext().getData();
        JSONObject data = (JSONObject) contexts.get("data");
        boolean isMenuModel = false;
        if (contexts.containsKey("isMenuModel")) {
            isMenuModel = contexts.getBoolean("isMenuModel");
        }

        if (data != null) {
            int viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            if (isMenuModel) {
                //图片宽度设置为可用宽度的77.8%
                viewWidth = (int) (viewWidth * 0.778);
            }
            // Example at 1080 px available width in menu mode: 1080 * 0.778 = 840.24, truncated to
            // 840. With iswlImage the height becomes 840 * 4 / 3 = 1120. With a non-empty
            // skuImages array at density 3 it grows by 186 to 1306.
            int viewHeight = viewWidth;
            if (data.getBooleanValue("iswlImage")) {
                //高度设置为宽度的4/3
                viewHeight = viewWidth * 4 / 3;
            }
            if (data.containsKey("skuImages")) {
                // A skuImages array that is present but empty leaves the height unchanged.
                if (data.getJSONArray("skuImages").size() > 0) {
                    //高度加上62dp
                    viewHeight = (viewHeight + dpToPx(62));
                }
            }
            setMeasuredDimension(viewWidth, viewHeight);

        } else {
            //没有数据时使用默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Rounds to the nearest pixel: 62 dp at density 2.75 is 170.5, which gives 171.
     */
    private int dpToPx(int dp) {
        float density = getDXRuntimeContext().getContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    protected void onSetObjAttribute(long key, Object value) {
        if (key == DXODMROBIGIMAGEBANNER_IMAGEDATA) {
            this.imageData = value;
        } else {
            super.onSetObjAttribute(key, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXODMroBigImageBannerWidgetNode();
        }
    }

    /**
     * A PageContext is unwrapped to its base context. Any other context type, or a base context
     * that is not an Activity, yields null.
     */
    private Activity getActivityContext(Context view) {
        Context context = view;

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof PageContext) {
            Context realContext = ((PageContext) context).getBaseContext();
            if (realContext instanceof Activity) {
                return (Activity) realContext;
            }
        }

        return null;
    }
}
