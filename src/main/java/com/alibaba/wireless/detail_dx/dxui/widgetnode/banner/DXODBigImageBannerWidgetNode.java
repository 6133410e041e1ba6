/*
 * Hosts a SelectorPageView big-image pager fed from the imageData object attribute. Every render
 * first posts an ImageRenderSuccessEvent on the default EventBus. It then converts imageData into
 * a MainImagerVM by a JSON round trip, adds the isMenuModel flag from the runtime data, and passes
 * the runtime context and the model to the view. Measuring reads the runtime data's "data" object.
 * The pager is square, or 4:3 tall when "iswlImage" is true. An extra 62dp is added only when
 * "skuImages" is non-empty, and in menu mode the width is cut to 77.8%.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.dxui.imagepage.SelectorPageView;
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import de.greenrobot.event.EventBus;

public class DXODBigImageBannerWidgetNode extends DXWidgetNode {


    public static final long DXODBIGIMAGEBANNER_ODBIGIMAGEBANNER = 7275548723481891054L;


    public static final long DXODBIGIMAGEBANNER_IMAGEDATA = 8842287321348604550L;


    private Object imageData;
    private boolean mViewRendered = false;



    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXODBigImageBannerWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean bIncludeChildren) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXODBigImageBannerWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, bIncludeChildren);
        DXODBigImageBannerWidgetNode realOne = (DXODBigImageBannerWidgetNode) oldWidgetNode;
        this.imageData = realOne.imageData;

    }

    @Override
    protected View onCreateView(Context context) {
        return new SelectorPageView(getActivityContext(context));
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Posted on every render, before the view type check and before any data is parsed.
        EventBus.getDefault().post(new ImageRenderSuccessEvent());
        if (view instanceof SelectorPageView){
            SelectorPageView selectorPageView=(SelectorPageView)view;

            //json转vm
            String dataStr = JSON.toJSONString(imageData);

            MainImagerVM mainImagerVM = JSON.parseObject(dataStr, MainImagerVM.class);
            // A null model ends the render and leaves the view's earlier data in place.
            if (mainImagerVM == null) {
                return;
            }

            JSONObject jsonObject = getDXRuntimeContext().getData();
            //是否是带可视图区域导航的
            boolean isMenuModel=jsonObject.containsKey("isMenuModel") ?jsonObject.getBoolean("isMenuModel") :false;

            mainImagerVM.setMenuModel(isMenuModel);
            selectorPageView.setRuntimeContext(getDXRuntimeContext());
            // The runtime context is set before setData, so the view already holds it when it
            // receives the model.
            selectorPageView.setData(mainImagerVM);
        }


    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据数据来决定
        JSONObject jsonObject = getDXRuntimeContext().getData();
        //是否是带可视图区域导航的
        boolean isMenuModel=jsonObject.containsKey("isMenuModel") ?jsonObject.getBoolean("isMenuModel") :false;
        JSONObject data = (JSONObject) jsonObject.get("data");

        if (data != null) {

            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            if (isMenuModel){
                // The product is truncated: 1080 becomes 840 in menu mode.
                width= (int) (width*0.778);
            }
            int height = width;
            if (data.getBooleanValue("iswlImage")){
                // Integer division: an 840 width gives 840 * 4 / 3 = 1120.
                height=width*4/3;
            }


            if (data.containsKey("skuImages")){
                int skuVisibliLength=data.getJSONArray("skuImages").size();
                // With "skuImages" present and non-empty, 62dp is added; at density 3 that is 186
                // pixels, so 1120 becomes 1306. In every other case the pager keeps only the image
                // height.
                if (skuVisibliLength>0){
                    height+=dpToPx(62) ;
                    setMeasuredDimension(width, height);
                }
                else {
                    setMeasuredDimension(width, height);

                }
            }
            else {
                setMeasuredDimension(width, height);

            }

        } else {
            // Without a "data" object in the runtime data, sizing is left to the framework.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }



    /**
     * Converts dp to pixels with the current context's display density, rounding to the nearest
     * pixel.
     */
    private int dpToPx(int dp) {
        float density = getDXRuntimeContext().getContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    protected void onSetObjAttribute(long index, Object value) {
        if (index == DXODBIGIMAGEBANNER_IMAGEDATA){

            this.imageData=value;
        }
        else {
            super.onSetObjAttribute(index, value);
        }
    }

    public static class  Builder implements IDXBuilderWidgetNode{
        @Override
        public DXWidgetNode build(Object userContext){
            return new DXODBigImageBannerWidgetNode();
        }
    }



    /**
     * Returns the context itself if it is an Activity, or unwraps a PageContext by one level; any
     * other context yields null, which is then given to the SelectorPageView constructor.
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
