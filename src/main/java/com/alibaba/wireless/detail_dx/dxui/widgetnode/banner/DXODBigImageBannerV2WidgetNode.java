/*
 * Hosts a SelectorPageViewV2 big-image pager fed from the imageData object attribute. Rendering
 * converts the attribute into a MainImagerVM by a JSON round trip and enriches it from the runtime
 * data with the isMenuModel flag and optional tracking info. It then passes the runtime context
 * and the model to the view. Measuring reads the runtime data's "data" object to size the pager.
 * The pager is square, or 4:3 tall when "iswlImage" is true, plus 18dp, and in menu mode the width
 * is cut to 77.8%.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2.SelectorPageViewV2;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXODBigImageBannerV2WidgetNode extends DXWidgetNode {


    public static final long DXODBIGIMAGEBANNERV2_ODBIGIMAGEBANNERV2 = -2852886561003690120L;


    public static final long DXODBIGIMAGEBANNERV2_IMAGEDATA = 8842287321348604550L;
    private Object imageData;


    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXODBigImageBannerV2WidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean bIncludeChildren) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXODBigImageBannerV2WidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, bIncludeChildren);
        DXODBigImageBannerV2WidgetNode realOne = (DXODBigImageBannerV2WidgetNode) oldWidgetNode;
        this.imageData = realOne.imageData;

    }

    @Override
    protected View onCreateView(Context context) {
        return new SelectorPageViewV2(getActivityContext(context));
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);


        if (!(view instanceof SelectorPageViewV2)) return;


        SelectorPageViewV2 bigImagerView = (SelectorPageViewV2) view;
        //json转vm
        String dataStr = JSON.toJSONString(imageData);

        MainImagerVM mainImagerVM = JSON.parseObject(dataStr, MainImagerVM.class);
        // A null model ends the render before the runtime data is read.
        if (mainImagerVM == null) return;

        JSONObject jsonObject = getDXRuntimeContext().getData();
        //是否是带可视图区域导航的
        boolean isMenuModel = jsonObject.containsKey("isMenuModel") ? jsonObject.getBoolean("isMenuModel") : false;
        if (jsonObject.containsKey("trackInfo")){
            // "trackInfo" may be any JSON value, so it is serialized and parsed into TrackInfoDo
            // before being attached to the model.
            TrackInfoDo trackInfoDo = JSON.parseObject(JSON.toJSONString(jsonObject.get("trackInfo")), TrackInfoDo.class);
            mainImagerVM.setTrackInfo(trackInfoDo);
        }
        mainImagerVM.setMenuModel(isMenuModel);
        // The runtime context is handed over before setData, so the view already holds it when it
        // receives the model.
        bigImagerView.setRuntimeContext(getDXRuntimeContext());
        bigImagerView.setData(mainImagerVM);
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
        boolean isMenuModel = jsonObject.containsKey("isMenuModel") ? jsonObject.getBoolean("isMenuModel") : false;
        JSONObject data = (JSONObject) jsonObject.get("data");
        if (data != null) {

            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            if (isMenuModel) {
                width = (int) (width * 0.778);
            }
            int height = width;
            // getBooleanValue treats a missing key as false.
            if (data.getBooleanValue("iswlImage")) {
                height = width * 4 / 3;
            }


            // Example: width 1000 with no menu and "iswlImage" true gives 1000 * 4 / 3 = 1333
            // (integer division), plus 18dp (36 pixels at density 2), which is 1369.
            height += dpToPx(18);

            setMeasuredDimension(width, height);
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
        if (index == DXODBIGIMAGEBANNERV2_IMAGEDATA) {

            this.imageData = value;
        } else {
            super.onSetObjAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXODBigImageBannerV2WidgetNode();
        }
    }


    /**
     * Returns the context itself if it is an Activity, or unwraps a PageContext by one level; any
     * other context yields null, which is passed to the view constructor.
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
