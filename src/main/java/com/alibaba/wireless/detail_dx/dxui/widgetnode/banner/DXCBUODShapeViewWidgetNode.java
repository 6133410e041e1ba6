/*
 * Shows a SelectorViewV2 strip driven by the "data" object attribute. Rendering turns that
 * attribute into a MainImagerVM by a JSON round trip and adds the isMenuModel flag from the
 * runtime data. Measuring does not use the attribute: it reads the runtime data's own "data"
 * object. The height is 58dp when "skuImages" is non-empty and 0 otherwise, and in menu mode the
 * width is cut to 77.8%.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2.SelectorViewV2;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXCBUODShapeViewWidgetNode extends DXWidgetNode {
    public static final long DXCBUODSHAPEVIEW_DATA = 33556442494L;
    private Object data;


    public static final long DXCBUODSHAPEVIEW_CBUODSHAPEVIEW = 1990971514969775111L;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXCBUODShapeViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean bIncludeChildren) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXCBUODShapeViewWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, bIncludeChildren);
        DXCBUODShapeViewWidgetNode realOne = (DXCBUODShapeViewWidgetNode) oldWidgetNode;
        this.data = realOne.data;
    }

    @Override
    protected View onCreateView(Context context) {
        return new SelectorViewV2(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if (view instanceof SelectorViewV2) {

            SelectorViewV2 cbuodShapeView = (SelectorViewV2) view;

            // The attribute may be any object, so it is serialized and then parsed into
            // MainImagerVM. A null result ends the render and leaves the view's earlier data in
            // place.
            String dataStr = JSON.toJSONString(data);

            MainImagerVM mainImagerVM = JSON.parseObject(dataStr, MainImagerVM.class);
            if (mainImagerVM == null) {
                return;
            }

            JSONObject jsonObject = getDXRuntimeContext().getData();
            //是否是带可视图区域导航的
            boolean isMenuModel = jsonObject.containsKey("isMenuModel") ? jsonObject.getBoolean("isMenuModel") : false;

            mainImagerVM.setMenuModel(isMenuModel);
            cbuodShapeView.setData(mainImagerVM);
        }
    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    private boolean hasSku(MainImagerVM mainImagerVM) {
        return mainImagerVM.getSkuImages() != null && !mainImagerVM.getSkuImages().isEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据数据来决定
        JSONObject jsonObject = getDXRuntimeContext().getData();
        //是否是带可视图区域导航的
        boolean isMenuModel = jsonObject.containsKey("isMenuModel") ? jsonObject.getBoolean("isMenuModel") : false;
        // When the runtime data has no "data" object, sizing is left to the framework.
        JSONObject data = (JSONObject) jsonObject.get("data");

        if (data != null) {

            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            if (isMenuModel) {
                // The product is truncated: a 1080 width in menu mode gives 1080 * 0.778 = 840.24,
                // so 840.
                width = (int) (width * 0.778);
            }

            if (data.containsKey("skuImages")) {
                int skuVisibliLength = data.getJSONArray("skuImages").size();
                if (skuVisibliLength > 0) {
                    // At density 3, 58dp gives 174 pixels. An empty array, or no "skuImages" key,
                    // collapses the strip to zero height.
                    int height = dpToPx(58);
                    setMeasuredDimension(width, height);
                } else {
                    setMeasuredDimension(width, 0);

                }
            } else {
                setMeasuredDimension(width, 0);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onSetObjAttribute(long index, Object value) {
        if (index == DXCBUODSHAPEVIEW_DATA) {

            this.data = value;
        } else {
            super.onSetObjAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXCBUODShapeViewWidgetNode();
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
}
